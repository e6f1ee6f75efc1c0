/*
 * Thin wrappers around android.util.Log; each passes the message through String.valueOf, so a null
 * message is logged as "null" instead of reaching Log as null.
 */
package app.util;

import android.util.Log;

/**
 * The app's log lines, over android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void logException(Throwable tr) {
        Log.e("Logger", String.valueOf(tr), tr);
    }
}
