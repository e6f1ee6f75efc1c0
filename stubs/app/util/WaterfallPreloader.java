// Stand-in for the ad union SDK's waterfall preloader (it sits in app.util in the first commit): plain, no real ads.
package app.util;

import java.util.List;

/** Would load the next ads of the given waterfall slots ahead of time; the stand-in's ads need no preload. */
public class WaterfallPreloader {
    private static final WaterfallPreloader INSTANCE = new WaterfallPreloader();

    public static WaterfallPreloader getInstance() {
        return INSTANCE;
    }

    public void preLoadWfVideoAd(long delayMillis, List<Long> slotIds, boolean force) {
        AdReporter2.log("preload", slotIds);
    }
}
