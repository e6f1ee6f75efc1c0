// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

/** Answer of the union's slot-config service to AdUnionTool.initialize. */
public interface UnionConfigBackListener {
    void onSuccess(long sid_native, long sid_full_screen);

    void onFailed();
}
