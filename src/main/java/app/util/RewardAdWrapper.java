package app.util;

import android.app.Activity;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.liquid.union.sdk.UnionRewardVideoAd;
import com.mbridge.msdk.out.MBRewardVideoHandler;

/**
 * A reward video of another network (Baidu or Mintegral) handed to the union's listener as a
 * UnionRewardVideoAd. The network's own callbacks drive the interaction listener; show plays the
 * network's ad.
 */
public class RewardAdWrapper extends UnionRewardVideoAd {
    private final MBRewardVideoHandler mintegralAd;
    private RewardVideoAd rewardVideoAd;
    private final long cacheTime = System.currentTimeMillis();

    public RewardAdWrapper(MBRewardVideoHandler handler, AdRequestInfo adInfo) {
        this.mintegralAd = handler;
        this.adInfo = adInfo;
    }

    /** Called with (null, "") by the Baidu adapter, which sets its ad afterwards. */
    public RewardAdWrapper(Object ad, String unionTrackId) {
        this.mintegralAd = ad instanceof MBRewardVideoHandler ? (MBRewardVideoHandler) ad : null;
    }

    public RewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    public void setRewardVideoAd(RewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    /** When the ad was loaded. */
    public long getCacheTime() {
        return cacheTime;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (rewardVideoAd != null) {
            BaiduAdManager.showRewardVideoAd(rewardVideoAd);
        } else {
            MintegralRewardLoader.showRewardVideo(mintegralAd);
        }
    }
}
