// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata), which is not served: plain, no network.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Takes the app's events; the stand-in logs each under the tag "TalkingData". */
public class TalkingDataSDK {
    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        Log.i("TalkingData", eventId + " " + params);
    }
}
