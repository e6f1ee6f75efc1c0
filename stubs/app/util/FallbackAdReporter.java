// Stand-in for the ad union SDK's internal reporting (it sits in app.util in the first commit): plain, logs only, no network.
package app.util;

import com.liquid.union.sdk.UnionAdSlot;

/** Errors of a fallback (backup SDK) load, kept apart from AdReporter2's. */
public class FallbackAdReporter {
    public static void reportLoadError(long slotId, String network, int code, String message) {
        AdReporter2.log("fallback_load_error", slotId + " " + code + " " + message);
    }

    public static void reportSlotError(UnionAdSlot slot, String network, int code, String message) {
        AdReporter2.log("fallback_slot_error", slot.getSlotId() + " " + code + " " + message);
    }

    public static void reportAdError(AdRequestInfo info, String network, int code, String message) {
        AdReporter2.log("fallback_ad_error", info + " " + code + " " + message);
    }
}
