// Stand-in for the ad union SDK's ad cache (it sits in app.util in the first commit): plain, no real ads.
package app.util;

/** Whether a loaded ad of the unit waits in the union's cache; the stand-in caches none. */
public class AdCacheChecker {
    public static boolean hasCache(String unitId) {
        return false;
    }
}
