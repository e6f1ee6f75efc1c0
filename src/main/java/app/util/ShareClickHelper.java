package app.util;

import com.callevex.video.home.video.bean.SmallVideoEntity;

public class ShareClickHelper {

    private static String tag = "ShareClickItem";

    private static boolean shared;

    /**
     * Registers a config listener on every call; the listener has no overrides.
     */
    public static void onShareClick(SmallVideoEntity  entry) {


        RemoteConfig.addListener(new RemoteConfig.ConfigListener() {
        });
    }

}
