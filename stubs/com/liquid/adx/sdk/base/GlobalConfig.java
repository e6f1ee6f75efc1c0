// Stand-in for the ADX SDK (com.liquid.adx.sdk), which is not served: plain, no real ads, no network.
package com.liquid.adx.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GlobalConfig {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** A random id made on first use and kept in the SDK's preferences. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("liquid_adx_sdk", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
