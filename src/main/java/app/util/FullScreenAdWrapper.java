package app.util;

import android.app.Activity;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.liquid.union.sdk.UnionFullScreenVideoAd;

/**
 * A Baidu full-screen video handed to the union's listener as a UnionFullScreenVideoAd. Baidu's
 * callbacks drive the interaction listener; show plays Baidu's ad.
 */
public class FullScreenAdWrapper extends UnionFullScreenVideoAd {
    private FullScreenVideoAd fullScreenVideoAd;

    /** Called with (null, "") by the Baidu adapter, which sets its ad afterwards. */
    public FullScreenAdWrapper(Object ad, String unionTrackId) {
    }

    public void setFullScreenVideoAd(FullScreenVideoAd fullScreenVideoAd) {
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        BaiduAdManager.showFullScreenVideo(fullScreenVideoAd);
    }
}
