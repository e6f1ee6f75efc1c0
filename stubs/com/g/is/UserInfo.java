// Stand-in for the user record of the maker's event-tracking SDK (com.g.is), which is not served: plain, no network.
package com.g.is;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user's fields as the tracking SDK reads them from the app's user JSON. */
public class UserInfo {
    private final JSONObject json;

    private UserInfo(JSONObject json) {
        this.json = json;
    }

    /** Null or unreadable JSON gives an empty record. */
    public static UserInfo fromJson(String text) {
        try {
            return new UserInfo(text == null ? new JSONObject() : new JSONObject(text));
        } catch (JSONException e) {
            return new UserInfo(new JSONObject());
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
