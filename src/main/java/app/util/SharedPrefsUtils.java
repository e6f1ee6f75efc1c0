package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.liquid.box.BaseApplication;

/**
 * Values kept in the app's SharedPreferences, each file named by its callers.
 */
public class SharedPrefsUtils {

    private static SharedPreferences prefs(String file) {
        return BaseApplication.getHostContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String file, String key, boolean defValue) {
        return prefs(file).getBoolean(key, defValue);
    }

    public static int getInt(String file, String key, int defValue) {
        return prefs(file).getInt(key, defValue);
    }

    public static String getString(String file, String key, String defValue) {
        return prefs(file).getString(key, defValue);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void putInt(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    /**
     * Stores a Boolean or an Integer under its own type, so that getBoolean and getInt read it
     * back; anything else is stored as its text.
     */
    public static void put(String file, String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(file, key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(file, key, (Integer) value);
        } else {
            putString(file, key, String.valueOf(value));
        }
    }
}
