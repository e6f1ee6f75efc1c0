// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

import android.app.Activity;

import java.util.UUID;

import app.util.AdRequestInfo;

/**
 * A full-screen video. The stand-in's own ad plays through at once on show: onAdShow,
 * onVideoComplete, onRewardVerify(true) and onAdClose, in that order, on the main looper.
 */
public class UnionFullScreenVideoAd {
    private final String id = UUID.randomUUID().toString();
    private UnionFullScreenAdInteractionListener interactionListener;
    protected AdRequestInfo adInfo;

    public String source() {
        return UnionRewardVideoAd.SOURCE;
    }

    public String getCpm() {
        return UnionRewardVideoAd.CPM;
    }

    public String getId() {
        return id;
    }

    public boolean isClose() {
        return true;
    }

    public boolean isApp() {
        return false;
    }

    public AdRequestInfo getAdInfo() {
        return adInfo;
    }

    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdUnionTool.MAIN.post(new Runnable() {
            @Override
            public void run() {
                UnionFullScreenAdInteractionListener l = interactionListener;
                if (l == null) {
                    return;
                }
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, 1, "reward");
                l.onAdClose();
            }
        });
    }

    public interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    public interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onVideoComplete();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }
}
