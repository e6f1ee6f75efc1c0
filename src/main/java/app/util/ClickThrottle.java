package app.util;

import android.os.SystemClock;

/**
 * Drops a repeated tap that comes within {@link #INTERVAL} ms of the last accepted one. The
 * per-view form only counts a repeat when it is on the same view id as the last accepted tap.
 */
public class ClickThrottle {

    static final long INTERVAL = 500;
    private static final int NO_ID = -1;

    private static long lastTime;
    private static int lastId = NO_ID;
    private static boolean clicked;

    public static boolean isFastClick() {
        return isFastClick(NO_ID);
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        if (clicked && viewId == lastId && now - lastTime < INTERVAL) {
            return true;
        }
        clicked = true;
        lastTime = now;
        lastId = viewId;
        return false;
    }
}
