package app.util;

import com.callevex.video.home.video.bean.SmallVideoEntity;

public class ShareClickHelper {

    private static String tag = "ShareClickItem";

    private static boolean shared;

    /**
     * Registers a config listener on the first call only; the listener has no overrides.
     */
    public static void onShareClick(SmallVideoEntity  entry) {
        if (shared) {
            return;
        }
        shared = true;

        RemoteConfig.addListener(new RemoteConfig.ConfigListener() {
        });
    }

}
