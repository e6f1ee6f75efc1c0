// Stand-in for the ADX SDK (com.liquid.adx.sdk), which is not served: plain, no real ads, no network.
package com.liquid.adx.sdk;

import android.content.Context;

import com.liquid.adx.sdk.base.GlobalConfig;
import com.liquid.union.sdk.AdUnionTool;

/** The ADX side of the union: per-slot settings, sharing the union's context. */
public class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    private final AdxManager adxManager = new AdxManager();

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public Context getContext() {
        return AdUnionTool.getAdTool().getContext();
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(getContext());
    }

    /** Per-slot settings; the stand-in has no bidding, so the bidding slots are 0. */
    public static class AdxManager {
        static final long SLOT_TIMEOUT_MILLIS = 3000;

        public long getSlotTimeout(long slotId) {
            return SLOT_TIMEOUT_MILLIS;
        }

        public int getLowestCpm(long slotId) {
            return 0;
        }

        public int getAvgCpm(long slotId) {
            return 0;
        }

        public long getBiddingSlotId() {
            return 0;
        }

        public long getHighestSlotId() {
            return 0;
        }
    }
}
