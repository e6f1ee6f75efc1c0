package app.util;

/**
 * Preloads the next videos of the feed through the video proxy (BaseApplication.getProxy()). The
 * proxy keeps no cache (it hands the url on as it is), so there is nothing to warm and a preload
 * only notes the url.
 */
public class VideoCacheManager {
    private static final VideoCacheManager INSTANCE = new VideoCacheManager();

    public static VideoCacheManager getInstance() {
        return INSTANCE;
    }

    public void preload(String url) {
        Logger.debug("VideoCacheManager", "preload " + url);
    }
}
