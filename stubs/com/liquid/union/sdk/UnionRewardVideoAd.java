// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

import android.app.Activity;

import java.util.UUID;

import app.util.AdRequestInfo;

/**
 * A reward video. The stand-in's own ad plays through at once on show: onAdShow, onVideoComplete,
 * onRewardVerify(true) and onAdClose, in that order, on the main looper. Adapters of other
 * networks extend it and drive the listener themselves.
 */
public class UnionRewardVideoAd {
    static final String SOURCE = "union";
    static final String CPM = "10.00";

    private final String id = UUID.randomUUID().toString();
    private UnionRewardAdInteractionListener interactionListener;
    protected AdRequestInfo adInfo;

    public String source() {
        return SOURCE;
    }

    public String getCpm() {
        return CPM;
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

    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    public void showRewardVideoAd(Activity activity) {
        AdUnionTool.MAIN.post(new Runnable() {
            @Override
            public void run() {
                UnionRewardAdInteractionListener l = interactionListener;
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

    public interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);

        default void onVideoComplete() {
        }

        default void onAdClose() {
        }

        default void onAdClick() {
        }

        default void onSkippedVideo() {
        }
    }

    public interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onVideoComplete();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }
}
