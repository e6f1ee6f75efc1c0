// Stand-in for the Mintegral ad SDK (com.mbridge.msdk), which is not served: plain, no real ads, no network.
package com.mbridge.msdk.out;

/** Ids of one loaded ad. */
public class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return placementId + "/" + unitId;
    }
}
