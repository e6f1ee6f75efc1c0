// Stand-in for the maker's global settings (com.appbox.baseutils.GlobalConfig): the channel from the
// setting appbox.channel and a device id kept in the app's preferences.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        return AppboxSettings.get("appbox.channel");
    }

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appbox_global", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
