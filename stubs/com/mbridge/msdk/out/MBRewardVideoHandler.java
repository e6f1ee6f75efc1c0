// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which is not served: plain, no real ads, no network.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/** A reward video: load makes it ready; show plays it through, then closes it with the reward. */
public class MBRewardVideoHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String requestId = UUID.randomUUID().toString();
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardPlus(boolean rewardPlus) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener == null) return;
                listener.onLoadSuccess(ids);
                listener.onVideoLoadSuccess(ids);
            }
        });
    }

    public void show(String userId) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = false;
                if (listener == null) return;
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
