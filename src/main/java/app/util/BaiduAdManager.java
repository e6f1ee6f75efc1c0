/*
 * Wraps the Baidu ad SDK for the union ad layer. initSdk starts the SDK once on a background
 * thread and sets a shared initialized flag, which the full-screen and reward loaders check before
 * doing any work. Those loaders report the request, build an SDK ad object tied to the current
 * activity along with a wrapper, and route SDK callbacks to the inner listener, the load callback
 * and the AdReporter2 or FallbackAdReporter trackers; closing an ad queues a waterfall preload.
 * The bidding methods tell a reward ad's SDK object whether it won or lost, and cacheAd and
 * removeCachedAd hold per-placement request info until an install is reported.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeErrorCode;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.base.GlobalConfig;
import com.liquid.adx.sdk.tracker.report.util.BLogger;
import com.liquid.union.sdk.AdUnionTool;
import com.liquid.union.sdk.UnionAdSlot;
import com.liquid.union.sdk.UnionFeedAd;
import com.liquid.union.sdk.UnionFullScreenVideoAd;
import com.liquid.union.sdk.UnionRewardVideoAd;
import com.liquid.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so the initialized flag and the pending-ad map are shared by every
 * caller in the process.
 */
public class BaiduAdManager {
    /**
     * Set to true only on the background init thread, after init and every permission setting
     * succeed; a failed init leaves it false, so a later initSdk call tries again and both video
     * loaders fail fast until then.
     */
    private static boolean initialized = false;
    /**
     * Maps a placement id to request info waiting for an install report; created lazily by
     * cacheAd, so it stays null until the first entry is cached.
     */
    private static HashMap<String, AdRequestInfo> pendingAds;

    /**
     * Acts only when both self and who are union reward ads and self has ad info. It passes self's
     * bid price to its SDK object as the winning price and reports the win with both sides. Any
     * exception from these calls is caught and reported as a bidding error instead of reaching the
     * caller.
     */
    public static void reportBiddingWin(long requestBidSlotId, Object self, Object who) {
        try {
            if (self instanceof UnionRewardVideoAd && who instanceof UnionRewardVideoAd) {

                if (self != null && ((UnionRewardVideoAd) self).getAdInfo() != null) {

                    BLogger.d("GDT_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) self).getAdInfo().getBidEcpm(), true);
                    ((RewardAdWrapper) self).getRewardVideoAd().biddingSuccess(((UnionRewardVideoAd) self).getAdInfo().getBidPrice());
                    // Tagged third_bidding_win so the tracker can tell it apart from the
                    // third_bidding_loss reports sent by reportBiddingLoss.
                    AdReporter2.reportBidding("", requestBidSlotId, ((UnionRewardVideoAd) self).getAdInfo(), who, "third_bidding_win");
                }

            }
        } catch (Exception e) {
            AdReporter2.reportBiddingError("", requestBidSlotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing reward ad's SDK object that it lost, with reason 203 when self has ad info
     * and 201 when self is null but who exists; both cases are reported under the
     * third_bidding_loss tag. Unlike the win path, only one of self and who must be a union reward
     * ad.
     */
    public static void reportBiddingLoss(long requestBidSlotId, Object self, Object who, int sspId) {
        try {
            if (self instanceof UnionRewardVideoAd || who instanceof UnionRewardVideoAd) {
                if (self != null && ((UnionRewardVideoAd) self).getAdInfo() != null) {
                    // The waterfall slot's lowest CPM is used as a floor when the ad's own ecpm is
                    // the string "1".
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) self).getAdInfo().getWfSlotId());
                    // Example: ecpm "1" with a lowest CPM of 12 gives "1200"; any other ecpm
                    // string is used unchanged. The result must parse as a double for the log line
                    // below, or the catch block reports a bidding error.
                    String ecpm = "1".equals(((UnionRewardVideoAd) self).getAdInfo().getEcpm()) ? (lowestCpm * 100) + "" : ((UnionRewardVideoAd) self).getAdInfo().getEcpm();

                    // Logs the price scaled by a further 100, so the "1200" from the example logs
                    // as 120000.0.
                    BLogger.d("GDT_BIDDING_LOG", "SSP sendLossNotification reportPrice=" + Double.parseDouble(ecpm) * 100.0, true);
                    ((RewardAdWrapper) who).getRewardVideoAd().biddingFail("203");
                    AdReporter2.reportBidding("", requestBidSlotId, ((UnionRewardVideoAd) self).getAdInfo(), who, "third_bidding_loss");
                } else if (self == null && who != null) {
                    BLogger.d("GDT_BIDDING_LOG", "SSP sendLossNotification avgCpm=" + AdTool.getAdTool().getAdxManager().getAvgCpm(requestBidSlotId) + " win_bidder=" + "onLine", true);
                    ((RewardAdWrapper) who).getRewardVideoAd().biddingFail("201");
                    AdReporter2.reportBidding("", requestBidSlotId, null, who, "third_bidding_loss");
                }
            }

        } catch (Exception e) {
            // Errors are logged and reported here, so a failed notification never reaches the
            // caller.
            BLogger.e("GDT_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter2.reportBiddingError("", requestBidSlotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }

    /** SSP 初始化 */
    public static void initSdk(final Context context, final String appId, final boolean isFallbackSdk) {
        // Skipped once initialized is true, and also when appId is empty, in which case nothing is
        // reported.
        if (!initialized) {
            if (!TextUtils.isEmpty(appId)) {
                {
                /* 初始化百度SDK */
                    Log.i("", "SSP initSdk:" + Thread.currentThread().getName());
                    // SDK setup runs on a new thread, so the caller returns at once. The
                    // initialized flag only flips when that thread finishes, so loads issued right
                    // after this call still see it as false.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Builds the config from the app name in GlobalConfig, the given
                                // app id and a download dialog of type 1 with animation style 0,
                                // then initializes it against the given context.
                                new BDAdConfig.Builder()
                                        .setAppName(GlobalConfig.getAppName(context))
                                        .setAppsid(appId)
                                        .setDialogParams(new BDDialogParams.Builder()
                                                .setDlDialogType(1)
                                                .setDlDialogAnimStyle(0)
                                                .build())
                                        .build(context).init();

                                // Permission flags are set only after init returns, so an
                                // exception thrown by init skips them and the initialized flag as
                                // well.
                                MobadsPermissionSettings.setPermissionReadDeviceID(true);
                                MobadsPermissionSettings.setPermissionLocation(true);
                                MobadsPermissionSettings.setPermissionStorage(true);
                                MobadsPermissionSettings.setPermissionAppList(true);
                                // Reached only if init and all four permission settings completed
                                // without throwing.
                                initialized = true;
                                // Status 1 marks success; the catch branch reports 0 with the
                                // exception message, or an empty string when the message is null.
                                AdReporter2.reportInit("", 1, "");
                                BLogger.d("", "百度SDK初始化成功", true);
                                Log.i("", "SSP endInit:" + Thread.currentThread().getName());
                            } catch (Exception e) {
                                AdReporter2.reportInit("", 0, e.getMessage() != null ? e.getMessage() : "");
                                BLogger.e("", "", true);
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

            }
        } // if !initialized

    }

    /**
     * Shows an already loaded full-screen ad; a null argument is ignored and nothing is reported.
     */
    public static void showFullScreenVideo(FullScreenVideoAd fullScreenVideoAd) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.show();
        }
    }

    /**
     * Turns off the skip confirmation dialog and turns on the reward countdown before every show;
     * a null ad is ignored.
     */
    public static void showRewardVideoAd(RewardVideoAd rewardVideoAd) {
        if (rewardVideoAd != null) {
            rewardVideoAd.setShowDialogOnSkip(false);
            rewardVideoAd.setUseRewardCountdown(true);
            rewardVideoAd.show();
        }
    }

    /**
     * Reports the request and asks Baidu's native manager for feed ads under the slot's unit id,
     * using download confirm policy 1. Unlike the video loaders, it does not check the initialized
     * flag.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener adSourceLoadListener,
                                  final AdLoadCallback callback,
                                  String union_track_id,
                                  boolean isFallbackSdk) {
        if (slot == null) {
            if (adSourceLoadListener != null) {
                adSourceLoadListener.onError(60001, "");
            }

            // slot is always null at this point, so the reported slot id is 0.
            AdReporter2.reportLoadError(slot == null ? 0 : slot.getSlotId(), "", 60001, "");
            Log.e("", "");
            return;
        }

        AdReporter2.reportRequest(slot, "");

        // The native manager is built from the union tool's context, not from the current activity
        // that the video loaders use.
        Context context = AdUnionTool.getAdTool().getContext();
        BaiduNativeManager nativeManager = new BaiduNativeManager(context, slot.getUnitId());
        nativeManager.loadFeedAd(new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(1)
                        .build(),
                new BaiduNativeManager.FeedAdListener() {

                    @Override
                    public void onNativeLoad(List<NativeResponse> infoList) {

                    }

                    @Override
                    public void onLPLoadFail() {
                    }

                    @Override
                    public void onNativeFail(final NativeErrorCode errorCode) {
                    }

                    @Override
                    public void onNoAd(final NativeErrorCode errorCode) {

                    }

                });
    }

    /**
     * Fails fast when the slot is null or the SDK is not initialized. Otherwise it creates a Baidu
     * full-screen ad bound to the current activity and starts loading it. The wrapper is created
     * first so the listener can capture it, and it receives the SDK ad only after construction.
     */
    public static void loadFullScreenVideo(final UnionAdSlot slot,
                                           final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener innerListener,
                                           final AdLoadCallback callback,
                                           String unionId,
                                           boolean isFallbackSdk) {

        if (slot == null || !initialized) {
            // The failure goes to the load callback while that callback is still pending; once the
            // callback is null or finished, the inner listener gets the error instead, so at most
            // one of them hears it.
            if (callback == null || callback.isFinished()) {
                if (innerListener != null) {
                    innerListener.onError(60006, "");
                }
            } else {
                callback.onFail("");
            }
            if (isFallbackSdk) {
                // The report uses 60006 whenever the SDK is uninitialized, even if the slot is
                // also null, and 60001 only for a null slot with the SDK ready; isFallbackSdk
                // picks the reporter.
                FallbackAdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "", initialized ? 60001 : 60006, "");
            } else {
                AdReporter2.reportLoadError(slot == null ? 0 : slot.getSlotId(), "", initialized ? 60001 : 60006, "");
            }

            BLogger.e("", "" + isFallbackSdk, true);
            return;
        }

        // Each load asks for a single ad.
        slot.setAdCount(1);

        BLogger.d("", "" + slot.getUnitId() + " isBuff:" + isFallbackSdk);
        AdReporter2.reportRequest(slot, "");
        // Starts with null ad info; the listener reads getAdInfo from this wrapper at close, click
        // and show-failure time.
        FullScreenAdWrapper fullScreenAdWrapper = new FullScreenAdWrapper(null, "");
        FullScreenVideoAd fullScreenVideoAd = new FullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new FullScreenVideoAd.FullScreenVideoAdListener() {
            // Set when the ad is shown and used at close to compute the play duration in
            // milliseconds.
            private long startTime = 0;

            @Override
            public void onAdShow() {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onFullScreenVideoAdLoad() {
                // A successful load goes only to the inner listener; the load callback is
                // signalled later, when the video download succeeds.
                if (innerListener != null) {
                    innerListener.onLoad(fullScreenAdWrapper);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {
                BLogger.d("", "", !isFallbackSdk);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onVideoDownloadFailed(int errorCode, String message) {
                // A download failure is recorded as a slot error, then routed to the callback or
                // the inner listener by the same rule as the early exit, except that the inner
                // listener gets the SDK's own code and message.
                BLogger.e("", errorCode + message + slot.getUnitId(), !isFallbackSdk);
                if (isFallbackSdk) {
                    FallbackAdReporter.reportSlotError(slot, "", errorCode, message);
                } else {
                    AdReporter2.reportSlotError(slot, "", errorCode, message);
                }

                if (callback == null || callback.isFinished()) {
                    if (innerListener != null) {
                        innerListener.onError(errorCode, message);
                    }
                } else {
                    callback.onFail("");
                }
            }

            @Override
            public void playCompletion() {
                // Completion is only reported; unlike the reward loader, no listener is told.
                AdReporter2.reportVideoComplete(fullScreenAdWrapper.getAdInfo());
            }

            @Override
            public void onAdClose(float playScale) {
                // The close report is sent before the try block, so it goes out even if a later
                // step throws; any exception inside the try is swallowed.
                AdReporter2.reportClose(fullScreenAdWrapper.getAdInfo());
                try {
                    AdReporter2.reportPlayDuration(fullScreenAdWrapper.getAdInfo(), System.currentTimeMillis() - startTime);
                    if (fullScreenAdWrapper.getAdInteractionListener() != null) {
                        fullScreenAdWrapper.getAdInteractionListener().onAdClose();
                    }
                    BLogger.d("Baidu", "slot_id=" + slot.getSlotId());
                    // Queues a preload for the ad's own waterfall slot id only.
                    long wfSlotId = fullScreenAdWrapper.getAdInfo().getWfSlotId();
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(wfSlotId);
                    WaterfallPreloader.getInstance().preLoadWfVideoAd(0, slotIds, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdShowFailed(int errorCode, String message) {
                // The try keeps a failure during reporting from escaping the SDK callback.
                try {
                    BLogger.d("", "" + errorCode + " message=" + message, true);
                    if (isFallbackSdk) {
                        FallbackAdReporter.reportAdError(fullScreenAdWrapper.getAdInfo(), "", errorCode, message);
                    } else {
                        AdReporter2.reportAdError(fullScreenAdWrapper.getAdInfo(), "", errorCode, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClick() {
                // The click is reported first, then forwarded to the interaction listener as a
                // video bar click.
                AdReporter2.reportClick(fullScreenAdWrapper.getAdInfo());
                if (fullScreenAdWrapper.getAdInteractionListener() != null) {
                    fullScreenAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
            }
        }, false);


        // The SDK ad must be attached before load, because the load callback hands this wrapper to
        // the inner listener.
        fullScreenAdWrapper.setFullScreenVideoAd(fullScreenVideoAd);
        fullScreenVideoAd.load();


    }

    /**
     * Works like the full-screen loader, with three differences: every failed precondition uses
     * code 60001, a fallback load can be satisfied from the cache without a request, and SDK
     * events go both to the inner listener and to the wrapper's interaction listener.
     */
    public static void loadRewardVideo(final UnionAdSlot slot,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener innerListener,
                                       final AdLoadCallback callback,
                                       String unionId,
                                       boolean isFallbackSdk) {

        if (slot == null || !initialized) {
            if (callback == null || callback.isFinished()) {
                if (innerListener != null) {
                    innerListener.onError(60001, "");
                }
            } else {
                callback.onFail("");
            }
            // Always reported through AdReporter2 with 60001, whatever isFallbackSdk or the init
            // state.
            AdReporter2.reportLoadError(slot == null ? 0 : slot.getSlotId(), "", 60001, "");
            Log.e("", "");
            return;
        }

        slot.setAdCount(1);

        // a fallback load is skipped when an ad for this unit is already cached
        if (isFallbackSdk && AdCacheChecker.hasCache(slot.getUnitId())) {
            // Only the callback hears of success; the inner listener is not called, since no new
            // ad is loaded.
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        AdReporter2.reportRequest(slot, "");
        // Created with null ad info and given the SDK ad after construction; the bidding methods
        // read the SDK ad back from this wrapper type.
        RewardAdWrapper rewardAdWrapper = new RewardAdWrapper(null, "");
        RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            private long startTime = 0;

            @Override
            public void onAdShow() {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoDownloadSuccess() {
                BLogger.d("", "", !isFallbackSdk);
                // Reset here as well as in onAdShow, so the play duration counts from whichever of
                // the two ran last before close.
                startTime = System.currentTimeMillis();
                // Unlike the full-screen path, both the inner listener and the callback get
                // success on download success, the inner listener first.
                if (innerListener != null) {
                    innerListener.onLoad(rewardAdWrapper);
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onVideoDownloadFailed(int errorCode, String message) {
                BLogger.e("", errorCode + message + slot.getUnitId(), !isFallbackSdk);
                if (isFallbackSdk) {
                    FallbackAdReporter.reportSlotError(slot, "", errorCode, message);
                } else {
                    AdReporter2.reportSlotError(slot, "", errorCode, message);
                }
                if (callback == null || callback.isFinished()) {
                    if (innerListener != null) {
                        innerListener.onError(errorCode, message);
                    }
                } else {
                    callback.onFail("");
                }
            }

            @Override
            public void playCompletion() {
                // Completion counts as a verified reward: the interaction listener gets
                // onRewardVerify(true, 0, "") before onVideoComplete, and both reward verify and
                // completion are reported.
                if (innerListener != null) {
                    innerListener.onVideoComplete();
                }
                if (rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    rewardAdWrapper.getAdInteractionListener().onVideoComplete();
                }

                AdReporter2.reportRewardVerify(rewardAdWrapper.getAdInfo());
                AdReporter2.reportVideoComplete(rewardAdWrapper.getAdInfo());
            }

            @Override
            public void onAdClose(float playScale) {
                if (innerListener != null) {
                    innerListener.onAdClose();
                }
                if (rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onAdClose();
                }

                // Both listeners are told about the close before the close and duration reports
                // are sent.
                AdReporter2.reportClose(rewardAdWrapper.getAdInfo());
                AdReporter2.reportPlayDuration(rewardAdWrapper.getAdInfo(), System.currentTimeMillis() - startTime);
                try {
                    BLogger.d("", "" + slot.getSlotId());
                    List<Long> slotIds = new ArrayList<>();
                    // Chooses the preload slot: when the ad's waterfall slot equals the current
                    // bidding slot or the highest slot and the origin slot id is positive, the
                    // origin slot is preloaded, otherwise the waterfall slot. Example: bidding
                    // slot 7, waterfall slot 7 and origin 3 preload 3; with origin 0 it preloads
                    // 7.
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    if (biddingSlotId == rewardAdWrapper.getAdInfo().getWfSlotId() && rewardAdWrapper.getAdInfo().getOriginSlotId() > 0) {

                        slotIds.add(rewardAdWrapper.getAdInfo().getOriginSlotId());
                    } else if (highestSlotId == rewardAdWrapper.getAdInfo().getWfSlotId() && rewardAdWrapper.getAdInfo().getOriginSlotId() > 0) {
                        slotIds.add(rewardAdWrapper.getAdInfo().getOriginSlotId());
                    } else {
                        slotIds.add(rewardAdWrapper.getAdInfo().getWfSlotId());
                    }

                    // Any exception during slot selection or preload is swallowed, so these steps
                    // never escape the close callback.
                    WaterfallPreloader.getInstance().preLoadWfVideoAd(0L, slotIds, true);
                } catch (Exception e) {

                }

            }

            @Override
            public void onAdShowFailed(int errorCode, String message) {
                // A show failure is only reported, through the reporter chosen by isFallbackSdk;
                // no listener hears about it.
                try {
                    BLogger.d("", "" + errorCode + " message=" + message, true);
                    if (isFallbackSdk) {
                        FallbackAdReporter.reportAdError(rewardAdWrapper.getAdInfo(), "", errorCode, message);
                    } else {
                        AdReporter2.reportAdError(rewardAdWrapper.getAdInfo(), "", errorCode, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdClick() {
                // A click goes to the inner listener, then to the interaction listener as a video
                // bar click, and is reported last.
                if (innerListener != null) {
                    innerListener.onAdClick();
                }
                if (rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter2.reportClick(rewardAdWrapper.getAdInfo());

            }

            @Override
            public void onSkippedVideo() {
                // A skip is forwarded to both listeners and reported; no reward verify is sent for
                // it.
                if (innerListener != null) {
                    innerListener.onSkippedVideo();
                }
                if (rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onSkippedVideo();
                }

                AdReporter2.reportSkip(rewardAdWrapper.getAdInfo());
            }
        }, false);

        // Attached before load so the download callback passes a wrapper that already holds the
        // SDK ad.
        rewardAdWrapper.setRewardVideoAd(rewardVideoAd);
        // Uses download confirm policy 3 here, against 1 for feed ads; the user id is the device
        // id from GlobalConfig.
        rewardVideoAd.setDownloadAppConfirmPolicy(3);
        rewardVideoAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        rewardVideoAd.setExtraInfo("");
        rewardVideoAd.load();

    }


    /**
     * Stores request info under a placement id so removeCachedAd can report an install later.
     * Empty ids and null info are ignored, and a repeated id replaces the earlier entry.
     */
    public static void cacheAd(String placementId, AdRequestInfo pendingTrackerInfo) {
        if (TextUtils.isEmpty(placementId) || pendingTrackerInfo == null) {
            return;
        }

        if (pendingAds == null) {
            pendingAds = new HashMap<>();
        }

        Log.d("", "" + placementId);
        pendingAds.put(placementId, pendingTrackerInfo);
    }

    /**
     * 发送并清除SSP安装事件的上报
     */
    public static boolean removeCachedAd(String placementId) {
        // Returns false without doing anything when nothing has been cached.
        if (pendingAds == null || pendingAds.size() == 0) {
            return false;
        }

        // remove fetches and clears the entry in one step, so each cached placement leads to at
        // most one install report.
        AdRequestInfo adRequestInfo = pendingAds.remove(placementId);

        if (adRequestInfo != null) {
            Log.d("", "安装" + "SSP广告事件上报 " + placementId);
            AdReporter2.reportInstalled(adRequestInfo);
            return true;
        } else {
            return false;
        }

    }


}
