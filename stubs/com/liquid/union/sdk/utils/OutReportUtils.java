// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk.utils;

import android.util.Log;

import java.util.Map;

/** The union's report of ads served by other SDKs; the stand-in logs each report. */
public class OutReportUtils {
    private static final String TAG = "OutReportUtils";

    public static void adSlot(Map<String, Object> map) {
        Log.d(TAG, "adSlot " + map);
    }

    public static void adFill(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adFill " + map);
    }

    public static void adShow(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adShow " + map);
    }

    public static void adImpress(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adImpress " + map);
    }

    public static void adComplete(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adComplete " + map);
    }

    public static void adClicked(Map<String, Object> map, Object ad) {
        Log.d(TAG, "adClicked " + map);
    }
}
