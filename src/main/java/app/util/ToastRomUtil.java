package app.util;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class ToastRomUtil {

    /**
     * Makers whose systems ask the user before an app may add floating windows.
     */
    private static final List<String> RESTRICTED = Arrays.asList("xiaomi", "huawei", "meizu", "oppo", "vivo");

    public static boolean isRestricted() {
        return RESTRICTED.contains(String.valueOf(Build.MANUFACTURER).toLowerCase());
    }
}
