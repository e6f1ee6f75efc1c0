// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

/** A feed ad; the app only names the type and reports errors to its listener. */
public class UnionFeedAd {
    public interface UnionFeedAdListener {
        void onError(int code, String message);
    }
}
