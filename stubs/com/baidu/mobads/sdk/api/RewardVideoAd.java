// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), which is not served: plain, no real ads, no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A reward video: load reports the video ready; show plays it through and closes it. */
public class RewardVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    /**
     * The setters below keep nothing in this stub, whereas the Baidu SDK applies each of them to
     * the ad it loads and shows.
     */
    public void setShowDialogOnSkip(boolean show) {
    }

    public void setUseRewardCountdown(boolean use) {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extra) {
    }

    public void biddingSuccess(String price) {
    }

    public void biddingFail(String reason) {
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoDownloadSuccess();
            }
        });
    }

    public void show() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.playCompletion();
                listener.onAdClose(1f);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed(int errorCode, String message);

        void playCompletion();

        void onAdClose(float playScale);

        void onAdShowFailed(int errorCode, String message);

        void onAdClick();

        void onSkippedVideo();
    }
}
