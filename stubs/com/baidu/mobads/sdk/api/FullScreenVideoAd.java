// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), which is not served: plain, no real ads, no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A full-screen video: load reports it loaded and ready; show plays it through and closes it. */
public class FullScreenVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad();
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

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onFullScreenVideoAdLoad();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed(int errorCode, String message);

        void playCompletion();

        void onAdClose(float playScale);

        void onAdShowFailed(int errorCode, String message);

        void onAdClick();
    }
}
