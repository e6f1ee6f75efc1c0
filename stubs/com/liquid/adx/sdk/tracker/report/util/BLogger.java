// Stand-in for the ADX SDK (com.liquid.adx.sdk), which is not served: plain, no real ads, no network.
package com.liquid.adx.sdk.tracker.report.util;

import android.util.Log;

/** The SDK's log; the boolean asks for the line to be kept, which the stand-in ignores. */
public class BLogger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, boolean keep) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, boolean keep) {
        e(tag, msg);
    }
}
