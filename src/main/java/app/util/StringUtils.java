/*
 * Null-safe string checks through TextUtils; null counts as empty, and two nulls are equal.
 */
package app.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
