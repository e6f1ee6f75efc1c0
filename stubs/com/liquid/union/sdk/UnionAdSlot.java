// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

/** One ad request: slot id, size and count, as the app builds it. */
public class UnionAdSlot {
    long slotId;
    float expressWidth;
    float expressHeight;
    int slotType;
    int adCount = 1;
    int scene;
    boolean isForce;
    private final long startFetchTime = System.currentTimeMillis();

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return String.valueOf(slotId);
    }

    public String getPlacementId() {
        return String.valueOf(slotId);
    }

    public String getAppInfo() {
        return "";
    }

    public String getWebInfo() {
        return "";
    }

    public String getCpm() {
        return UnionRewardVideoAd.CPM;
    }

    public int getWf_switch() {
        return 0;
    }

    public int getWf_sort() {
        return 0;
    }

    public long getValid_time() {
        return 0;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public int getReq_count() {
        return 1;
    }

    public int getRty_cn() {
        return 0;
    }

    public boolean isIs_force() {
        return isForce;
    }

    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            slot.isForce = isForce;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
