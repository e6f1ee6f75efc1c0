// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which is not served: plain, no real ads, no network.
package com.mbridge.msdk.out;

/** What the user earned by watching. */
public class RewardInfo {
    private final boolean completeView;

    public RewardInfo(boolean completeView) {
        this.completeView = completeView;
    }

    @Override
    public String toString() {
        return "RewardInfo{completeView=" + completeView + "}";
    }
}
