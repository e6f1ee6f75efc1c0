/*
 * Wraps the Mintegral reward video SDK. init splits one string into an app id and key and starts
 * the SDK; the SDK's success callback sets the shared initialized flag that loadRewardVideo
 * checks. loadRewardVideo builds a reward handler for the slot's placement and unit ids. Its
 * listener builds request info and a wrapper when the video loads, then forwards show, close,
 * completion and click events to the wrapper's interaction listener and the reporters.
 * showRewardVideo plays a handler only once it reports ready.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.tracker.report.util.BLogger;
import com.liquid.union.sdk.UnionAdSlot;
import com.liquid.union.sdk.UnionRewardVideoAd;
import com.liquid.union.sdk.utils.UnionActivityUtils;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;

public class MintegralRewardLoader {
    /**
     * Set only by the SDK's init success callback; a failed init leaves it false, so init can run
     * again and loads keep failing fast.
     */
    private static boolean initialized = false;

    /**
     * Does nothing for an empty string, after a successful init, or when the string does not split
     * into exactly two parts; two parts with an empty id or key are reported as an init failure
     * with status 0.
     */
    public static void init(Context context, String jsonString, boolean isFallbackSdk) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        if (initialized) {
            return;
        }
        String[] strings = jsonString.split("");
        if (strings == null || strings.length != 2) {
            return;
        }
        // The first part is the app id and the second is the app key.
        String appId = strings[0];
        String appKey = strings[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            BLogger.d("", "", true);
            AdReporter2.reportInit("", 0, "");
        } else {
            MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
            // Init is asynchronous: the flag changes only when this listener fires, so a load
            // right after init can still be rejected.
            sdk.init(sdk.getMBConfigurationMap(appId, appKey), context, new SDKInitStatusListener() {

                @Override
                public void onInitSuccess() {
                    initialized = true;
                    AdReporter2.reportInit("", 1, "");
                    BLogger.d("", "", true);
                }

                @Override
                public void onInitFail(String msg) {
                    AdReporter2.reportInit("", 0, "");
                    BLogger.d("", "" + msg, true);
                }
            });
        }
    }

    /**
     * Rejects a null slot or an uninitialized SDK. Otherwise it reports the request, creates a
     * handler bound to the current activity and starts loading; the result arrives through the
     * listener set just before load.
     */
    public static void loadRewardVideo(final UnionAdSlot slot,
                                       final UnionRewardVideoAd.UnionRewardVideoAdListener innerListener,
                                       final AdLoadCallback callback,
                                       String unionId,
                                       boolean isFallbackSdk) {
        if (slot == null || !initialized) {
            // Used only in the reports for the null-slot case; the reports use 60006 whenever the
            // SDK is uninitialized, while the inner listener always gets 60001.
            int errorCode = 60001;
            if (callback == null || callback.isFinished()) {
                if (innerListener != null) {
                    innerListener.onError(60001, "");
                }
            } else {
                callback.onFail("");
            }
            if (isFallbackSdk) {
                FallbackAdReporter.reportLoadError(slot == null ? 0 : slot.getSlotId(), "", !initialized ? 60006 : errorCode, "");
            } else {
                AdReporter2.reportLoadError(slot == null ? 0 : slot.getSlotId(), "", !initialized ? 60006 : errorCode, "");

            }
            BLogger.e("", "");
            return;
        }

        AdReporter2.reportRequest(slot, "");
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        final MBRewardVideoHandler rewardVideoHandler = new MBRewardVideoHandler(activity, slot.getPlacementId(), slot.getUnitId());
        rewardVideoHandler.setRewardPlus(true);

        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {

            // Time of the show, used at close to compute the play duration.
            private long showTime;
            // Limits the extra click reporting to once per loaded ad, however many clicks follow.
            private boolean clickReported = false;
            // Null until onVideoLoadSuccess builds it; the show, close, completion and click
            // callbacks all read it.
            public RewardAdWrapper rewardAdWrapper;

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // A null id set counts as a failed load: it goes to the callback or to the inner
                // listener with code -1, and is reported as 60008.
                if (mBridgeIds == null) {
                    if (callback == null || callback.isFinished()) {
                        if (innerListener != null) {
                            innerListener.onError(-1, "");
                        }
                    } else {
                        callback.onFail("");
                    }
                    if (isFallbackSdk) {
                        FallbackAdReporter.reportLoadError(slot.getSlotId(), "", 60008, "");
                    } else {
                        AdReporter2.reportLoadError(slot.getSlotId(), "", 60008, "");
                    }
                    BLogger.e("", "");
                    return;
                }
                // The request info copies the slot's tracking fields and the handler's request id;
                // the fetch duration is the time since the slot started fetching.
                AdRequestInfo request = AdRequestInfo.create(slot.getSlotId(), slot.getUnitId(), rewardVideoHandler);
                request.setUnionTrackId(unionId);
                request.setAppInfo(slot.getAppInfo());
                request.setWebInfo(slot.getWebInfo());
                request.setCpm(slot.getCpm());
                request.setWfSwitch(slot.getWf_switch());
                request.setRequestId(rewardVideoHandler.getRequestId());
                request.setWfSort(slot.getWf_sort());
                request.setValidTime(slot.getValid_time());
                request.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                request.setReqCount(slot.getReq_count());
                request.setRetryCount(slot.getRty_cn());
                request.setForce(slot.isIs_force());
                rewardAdWrapper = new RewardAdWrapper(rewardVideoHandler, request);
                AdReporter2.reportLoaded(request);
                // Cleared right after the loaded report, so reports sent after it see a fetch
                // duration of 0.
                request.setFetchDuration(0L);
                // The fill report is skipped for fallback loads.
                if (!isFallbackSdk) {
                    AdReporter2.reportFill(request);
                }
                if (innerListener != null) {
                    innerListener.onLoad(rewardAdWrapper);
                }
                BLogger.d("", "", !isFallbackSdk);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                BLogger.e("", "" + errorMsg + "" + slot.getUnitId(), !isFallbackSdk);
                if (isFallbackSdk) {
                    // Reports use code 60007 for a load failure, while the inner listener gets -1
                    // with the SDK message.
                    FallbackAdReporter.reportSlotError(slot, "", 60007, errorMsg);
                } else {
                    AdReporter2.reportSlotError(slot, "", 60007, errorMsg);
                }
                if (callback == null || callback.isFinished()) {
                    if (innerListener != null) {
                        innerListener.onError(-1, errorMsg);
                    }
                } else {
                    callback.onFail("");
                }
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                showTime = System.currentTimeMillis();
                if (rewardAdWrapper != null && rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onAdShow();
                }
                if (this.rewardAdWrapper.getAdInfo() != null) {
                    // Copies the wrapper's cache time onto the ad info before the show report, so
                    // that report carries it.
                    this.rewardAdWrapper.getAdInfo().setCacheTime(rewardAdWrapper.getCacheTime());
                }
                AdReporter2.reportShow(this.rewardAdWrapper.getAdInfo());
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Everything in close, including the listener call, sits inside the try, so any
                // exception is swallowed.
                try {
                    if (rewardAdWrapper.getAdInteractionListener() != null) {
                        rewardAdWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdReporter2.reportClose(this.rewardAdWrapper.getAdInfo());
                    AdReporter2.reportPlayDuration(this.rewardAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                    BLogger.d("", "" + slot.getSlotId());
                    List<Long> slotIds = new ArrayList<>();
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                    // Same preload choice as the Baidu reward loader: the origin slot when the
                    // waterfall slot is the bidding or highest slot and the origin id is positive,
                    // otherwise the waterfall slot.
                    if (biddingSlotId == this.rewardAdWrapper.getAdInfo().getWfSlotId() && this.rewardAdWrapper.getAdInfo().getOriginSlotId() > 0) {

                        slotIds.add(this.rewardAdWrapper.getAdInfo().getOriginSlotId());
                    } else if (highestSlotId == this.rewardAdWrapper.getAdInfo().getWfSlotId() && this.rewardAdWrapper.getAdInfo().getOriginSlotId() > 0) {
                        slotIds.add(this.rewardAdWrapper.getAdInfo().getOriginSlotId());
                    } else {
                        slotIds.add(this.rewardAdWrapper.getAdInfo().getWfSlotId());
                    }
                    WaterfallPreloader.getInstance().preLoadWfVideoAd(0L, slotIds, true);
                } catch (Exception e) {
                }
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                // Completion is treated as a verified reward, as on the Baidu reward path.
                if (rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    rewardAdWrapper.getAdInteractionListener().onVideoComplete();
                }
                AdReporter2.reportRewardVerify(this.rewardAdWrapper.getAdInfo());
                AdReporter2.reportVideoComplete(this.rewardAdWrapper.getAdInfo());
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }


            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                if (rewardAdWrapper.getAdInteractionListener() != null) {
                    rewardAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter2.reportClick(this.rewardAdWrapper.getAdInfo());
                // extra click reporting is sent only once per ad
                if (this.rewardAdWrapper.getAdInfo() != null && this.rewardAdWrapper.getAdInfo().isClickReportEnabled() && !clickReported) {
                    // The first-click report and the ad's click URLs are sent only when the ad
                    // info enables click reporting.
                    AdReporter2.reportFirstClick(this.rewardAdWrapper.getAdInfo());
                    ClickReporter.report(this.rewardAdWrapper.getAdInfo().getClickUrls(), rewardAdWrapper.getAdInfo());
                    clickReported = true;
                }
            }
        });
        rewardVideoHandler.load();
    }

    /**
     * Shows only a ready handler and passes it the device id from AdTool; otherwise it reports a
     * show error with null ad info.
     */
    public static void showRewardVideo(MBRewardVideoHandler rewardVideoHandler) {
        if (rewardVideoHandler != null && rewardVideoHandler.isReady()) {
            rewardVideoHandler.show(AdTool.getAdTool().getDeviceId());
        } else {
            Log.e("", "");
            AdReporter2.reportShowError(null, "");
        }
    }
}
