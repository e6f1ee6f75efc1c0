// Stand-in for the ad union SDK's internal reporting (it sits in app.util in the first commit): plain, logs only, no network.
package app.util;

import android.util.Log;

import com.liquid.union.sdk.UnionAdSlot;

/** Events of the union's network adapters; every info may be null. */
public class AdReporter2 {
    static final String TAG = "AdReporter2";

    static void log(String event, Object detail) {
        Log.d(TAG, event + " " + detail);
    }

    public static void reportInit(String network, int success, String message) {
        log("init", network + " " + success + " " + message);
    }

    public static void reportLoadError(long slotId, String network, int code, String message) {
        log("load_error", slotId + " " + code + " " + message);
    }

    public static void reportRequest(UnionAdSlot slot, String network) {
        log("request", slot.getSlotId());
    }

    public static void reportSlotError(UnionAdSlot slot, String network, int code, String message) {
        log("slot_error", slot.getSlotId() + " " + code + " " + message);
    }

    public static void reportLoaded(AdRequestInfo info) {
        log("loaded", info);
    }

    public static void reportFill(AdRequestInfo info) {
        log("fill", info);
    }

    public static void reportShow(AdRequestInfo info) {
        log("show", info);
    }

    public static void reportClose(AdRequestInfo info) {
        log("close", info);
    }

    public static void reportRewardVerify(AdRequestInfo info) {
        log("reward_verify", info);
    }

    public static void reportVideoComplete(AdRequestInfo info) {
        log("video_complete", info);
    }

    public static void reportClick(AdRequestInfo info) {
        log("click", info);
    }

    public static void reportFirstClick(AdRequestInfo info) {
        log("first_click", info);
    }

    public static void reportSkip(AdRequestInfo info) {
        log("skip", info);
    }

    public static void reportInstalled(AdRequestInfo info) {
        log("installed", info);
    }

    public static void reportPlayDuration(AdRequestInfo info, long millis) {
        log("play_duration", info + " " + millis);
    }

    public static void reportShowError(AdRequestInfo info, String message) {
        log("show_error", info + " " + message);
    }

    public static void reportAdError(AdRequestInfo info, String network, int code, String message) {
        log("ad_error", info + " " + code + " " + message);
    }

    public static void reportBidding(String network, long slotId, AdRequestInfo info, Object bidder, String event) {
        log(event, slotId + " " + info);
    }

    public static void reportBiddingError(String network, long slotId, String event, String message) {
        log(event + "_error", slotId + " " + message);
    }
}
