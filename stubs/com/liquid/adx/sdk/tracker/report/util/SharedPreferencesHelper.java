// Stand-in for the ADX SDK (com.liquid.adx.sdk), which is not served: plain, no real ads, no network.
package com.liquid.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences; a key never written reads as null. */
public class SharedPreferencesHelper {
    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("liquid_adx_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        return new SharedPreferencesHelper(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }
}
