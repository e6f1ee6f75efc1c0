// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The union's loader. Every request is filled by the stand-in's own placeholder ads, answered on
 * the main looper.
 */
public class UnionAdManager {
    private static final String TAG = "UnionAdManager";

    public void loadDrawVideoAd(final UnionAdSlot slot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        AdUnionTool.MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<UnionDrawVideoAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new UnionDrawVideoAd(slot));
                }
                listener.onLoad(ads);
            }
        });
    }

    public void preloadDrawAdWf(UnionAdSlot slot) {
        // The placeholder ads need no download, so there is nothing to preload.
        Log.d(TAG, "preloadDrawAdWf slot=" + slot.slotId);
    }

    /** A forced request (the reward flow) is filled with a reward video, any other with a full-screen video. */
    public void loadUnionVideoAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                 final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {
        AdUnionTool.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (slot.isForce && rewardListener != null) {
                    rewardListener.onLoad(new UnionRewardVideoAd());
                } else if (fullScreenListener != null) {
                    fullScreenListener.onLoad(new UnionFullScreenVideoAd());
                } else if (rewardListener != null) {
                    rewardListener.onLoad(new UnionRewardVideoAd());
                }
            }
        });
    }

    public void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, long timeoutMillis) {
        AdUnionTool.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoad(new UnionSplashAd());
            }
        });
    }
}
