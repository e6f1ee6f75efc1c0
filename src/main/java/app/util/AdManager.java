/*
 * Wraps the AdUnionTool ad SDK for the app. initSdk configures the SDK and settles the reward and
 * full-screen slot ids. The draw methods build video slots from RemoteConfig flags.
 * loadRewardVideo runs a reward or full-screen video from load to close, and loadSplashAd renders
 * a splash ad into a caller's container. Slot ids and the draw request size are kept in static
 * fields, so initSdk's callback and getAdCount change what later loads use. The video flows report
 * each stage through ReportTracker, pass results to a RewardAdCallback, count verified views
 * against RemoteConfig.dailyVideoLimit, and turn AdScreenController's screen state off while an ad
 * runs.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.appbox.baseutils.GlobalConfig;
import com.liquid.adx.sdk.AdTool;
import com.liquid.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.union.sdk.AdUnionTool;
import com.liquid.union.sdk.UnionAdSlot;
import com.liquid.union.sdk.UnionConfigBackListener;
import com.liquid.union.sdk.UnionDrawVideoAd;
import com.liquid.union.sdk.UnionFeedAd;
import com.liquid.union.sdk.UnionFullScreenVideoAd;
import com.liquid.union.sdk.UnionRewardVideoAd;
import com.liquid.union.sdk.UnionSplashAd;
import com.liquid.union.sdk.utils.PxUtils;
import com.red.answer.utils.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdManager {

    /**
     * rewardSlotId and fullScreenSlotId start with the same value and are overwritten when
     * initSdk's config callback fires. Until then, getters return these defaults.
     */
    public static int rewardSlotId = 1312100;
    public static int fullScreenSlotId = 1312100;
    public static int feedSlotId = 1314000;
    public static int interstitialSlotId = 1312100;
    public static int splashSlotId = 1313100;
    public static int drawSlotId = 1312102;
    /**
     * These are the per-flag slots that getVariantSlotId picks from for draw video requests.
     */
    public static int variantSlot1Id = 1315100;
    public static int variantSlot2Id = 1315101;
    public static int variantSlot3Id = 1315102;
    public static int variantSlot4Id = 1315103;
    public static int variantSlot5Id = 1315104;
    public static int defaultVariantSlotId = 1315105;
    private static String TAG = "AdManager";
    private static AdManager instance;
    private static float highRatio = 0.79f;
    private static float lowRatio = 0.35f;

    /**
     * This is a lazily created singleton with no locking. The slot-id state is static, so it is
     * shared no matter which instance or static path reads it.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private List<UnionFeedAd> feedAds = new ArrayList<>();

    /**
     * The SDK is given four app keys, the channel, the host context and the device id. Only the
     * listener below changes this class's state, and it writes the static reward and full-screen
     * slot ids.
     */
    public void initSdk() {
        feedAds.clear();
        AdUnionTool.initialize(new AdUnionTool.Builder().setDebug(false)
                        .setAppKey("tt", AppConfig.getTtAppKey())
                        .setAppKey("gdt", AppConfig.getGdtAppKey())
                        .setAppKey("ks", AppConfig.getKsAppKey())
                        .setAppKey("mtg", AppConfig.getMtgAppKey())
                        .setChannel(GlobalConfig.getInstance().getChannel())
                        .setContext(BaseApplication.getHostContext())
                        .setDeviceId(DeviceIdUtils.getDeviceId())
                        .setBaseUrl("union-api.example").build(),
                new UnionConfigBackListener() {
                    @Override
                    public void onSuccess(long sid_native, long sid_full_screen) {
                        // A zero id from the config means no id was sent, so the current field
                        // value is kept. For example, onSuccess(0, x) leaves rewardSlotId
                        // unchanged and sets fullScreenSlotId to x.
                        if (sid_native == 0) sid_native = rewardSlotId;
                        if (sid_full_screen == 0) sid_full_screen = fullScreenSlotId;
                        // The narrowing cast keeps only the low 32 bits of each long id.
                        rewardSlotId = (int) sid_native;
                        fullScreenSlotId = (int) sid_full_screen;
                        Log.d("uad", "sid_n:" + sid_native + " sid_f:" + sid_full_screen);
                        Map<String, String> data = new HashMap<>();
                        data.put("sid_n", String.valueOf(sid_native));
                        data.put("sid_f", String.valueOf(sid_full_screen));
                        // The ids in use are reported under the success event, so they can be
                        // compared with the error event sent from onFailed.
                        ReportTracker.reportEvent("u_get_slot_id_right", data);
                    }

                    @Override
                    public void onFailed() {
                        // When the remote config fails, the ids are read from the config JSON
                        // cached in SharedPreferences under "liquid_ad_config".
                        String config = SharedPreferencesHelper.getInstance(BaseApplication.getHostContext()).getString("liquid_ad_config");
                        try {
                            // Expected shape: {"data":{"as":{"sid_n":…,"sid_f":…}}}. A missing
                            // sid_n or sid_f falls back to 1312100. A missing data or as object
                            // throws on the next call and lands in the catch.
                            JSONObject object = new JSONObject(config);
                            JSONObject data = object.optJSONObject("data");
                            JSONObject as = data.optJSONObject("as");
                            long sid_native = as.optLong("sid_n", 1312100L);
                            long sid_full_screen = as.optLong("sid_f", 1312100L);
                            rewardSlotId = (int) sid_native;
                            fullScreenSlotId = (int) sid_full_screen;
                            Log.d("uad", "sid_n:" + sid_native + " sid_f:" + sid_full_screen);
                            Map<String, String> slotIds = new HashMap<>();
                            slotIds.put("sid_n", String.valueOf(sid_native));
                            slotIds.put("sid_f", String.valueOf(sid_full_screen));
                            ReportTracker.reportEvent("u_get_slot_id_error", slotIds);
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Callers should read this at the moment they need it, because the value can change once
     * initSdk's callback runs.
     */
    public static int getRewardSlotId() {
        return rewardSlotId;
    }


    public static int getFullScreenSlotId() {
        return fullScreenSlotId;
    }

    public static int getSplashSlotId() {
        return splashSlotId;
    }

    /**
     * Flags "s1" to "s5" map to variantSlot1Id through variantSlot5Id. "s6" and every other value
     * give defaultVariantSlotId. streamAdFlag must be non-null, since equals is called on it.
     */
    public static int getVariantSlotId() {
        if (RemoteConfig.streamAdFlag.equals("s1")) {
            return variantSlot1Id;
        } else if (RemoteConfig.streamAdFlag.equals("s2")) {
            return variantSlot2Id;
        } else if (RemoteConfig.streamAdFlag.equals("s3")) {
            return variantSlot3Id;
        } else if (RemoteConfig.streamAdFlag.equals("s4")) {
            return variantSlot4Id;
        } else if (RemoteConfig.streamAdFlag.equals("s5")) {
            return variantSlot5Id;
        } else if (RemoteConfig.streamAdFlag.equals("s6")) {
            return defaultVariantSlotId;
        } else {
            return defaultVariantSlotId;
        }
    }

    /**
     * The shared request size. It starts at 3 and is changed only by getAdCount, so loadDrawAd and
     * preloadDrawAd use whatever getAdCount stored last.
     */
    private static int adCount = 3;

    /**
     * Copies RemoteConfig.streamCount into adCount, turning 0 into 5 and anything above 10 into 3.
     * Examples: 0 becomes 5, 7 stays 7, 12 becomes 3. The stored value also drives the draw
     * request count.
     */
    public static int getAdCount(int slotType) {
        try {
            adCount = RemoteConfig.streamCount;
            if (adCount == 0) {
                adCount = 5;
            }
        } catch (Exception e) {

        }
        // This bound is checked outside the try, so it also applies when reading streamCount threw
        // and adCount kept an older value.
        if (adCount > 10) {
            adCount = 3;
        }
        return adCount;
    }

    /**
     * Builds a full-screen draw video slot and forwards the SDK's results to callback. Errors are
     * also reported as "ad_error_info".
     */
    public static void loadDrawAd(UnionDrawVideoAd.UnionDrawVideoAdListener callback, Context context) {
        Log.e("AdLiquid","fetchDrawFeedAd：");
        // Scene mapping: flags s1 to s3 give 1, s4 to s6 give 2, s7 gives 3, and any other flag
        // keeps 1.
        int scene = 1;
        if (RemoteConfig.streamAdFlag.equals("s1") ||
                RemoteConfig.streamAdFlag.equals("s2") ||
                RemoteConfig.streamAdFlag.equals("s3")) {
            scene = 1;
        } else if (RemoteConfig.streamAdFlag.equals("s4") ||
                RemoteConfig.streamAdFlag.equals("s5") ||
                RemoteConfig.streamAdFlag.equals("s6")) {
            scene = 2;
        } else if (RemoteConfig.streamAdFlag.equals("s7")) {
            scene = 3;
        }
        int slot_type = 1;
        // The request count comes from adCount: 3 gives 3, 5 gives 2, 7 gives 1, and any other
        // value, such as 4 or 10, gives 2.
        int requestCount = 3;
        if (adCount == 5) {
            requestCount = 2;
        } else if (adCount != 3) {
            requestCount = adCount == 7 ? 1 : 2;
        }
        UnionAdSlot.Builder builder = new UnionAdSlot.Builder()
                .setSlotId(getVariantSlotId())
                .setExpressViewSize(PxUtils.pxToDp(context,DisplayUtils.getScreenWidth(context)),PxUtils.pxToDp(context, DisplayUtils.getScreenHeight(context)))
                .setSlotType(slot_type)
                .setAdCount(requestCount);
        UnionAdSlot adSlot = builder.build();
        // The scene is set on the built slot, not through the builder.
        adSlot.setScene(scene);
        AdUnionTool.getAdTool().getAdManager().loadDrawVideoAd(adSlot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.e("AdLiquid",code+" : "+msg);
                HashMap<String, String> params = new HashMap<>();
                params.put("error_msg", msg);
                params.put("error_code", code + "");
                ReportTracker.reportEvent("ad_error_info", params);
                // Errors are reported even with a null callback. Only the forwarding is skipped.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ad) {
                Log.e("AdLiquid","onLoad success");
                if (callback != null) {
                    callback.onLoad(ad);
                }
            }
        });
    }

    /**
     * Uses the same scene, count and size rules as loadDrawAd, but hands the slot to
     * preloadDrawAdWf with no listener. Keep both methods in step when changing these rules.
     */
    public static void preloadDrawAd(Context context) {
        int scene = 1;
        if (RemoteConfig.streamAdFlag.equals("s1") ||
                RemoteConfig.streamAdFlag.equals("s2") ||
                RemoteConfig.streamAdFlag.equals("s3")) {
            scene = 1;
        } else if (RemoteConfig.streamAdFlag.equals("s4") ||
                RemoteConfig.streamAdFlag.equals("s5") ||
                RemoteConfig.streamAdFlag.equals("s6")) {
            scene = 2;
        } else if (RemoteConfig.streamAdFlag.equals("s7")) {
            scene = 3;
        }

        int slot_type = 1;
        int requestCount = 3;
        if (adCount == 5) {
            requestCount = 2;
        } else if (adCount != 3) {
            requestCount = adCount == 7 ? 1 : 2;
        }


        UnionAdSlot.Builder builder = new UnionAdSlot.Builder()
                .setSlotId(getVariantSlotId())
                .setExpressViewSize(PxUtils.pxToDp(context, DisplayUtils.getScreenWidth(context)), PxUtils.pxToDp(context, DisplayUtils.getScreenHeight(context)))
                .setAdCount(requestCount)
                .setSlotType(slot_type);
        UnionAdSlot adSlot = builder.build();
        adSlot.setScene(scene);
        AdUnionTool.getAdTool().getAdManager().preloadDrawAdWf(adSlot);
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardAd(Context context, RewardAdCallback callback, int slotId, String position_name,String toast) {

        // Gate on the daily view count. For example, with a limit of 10 and 10 verified views
        // today, a toast is shown and the method returns. No RewardAdCallback method fires in that
        // case, so callers get no error event.
        if (UserInfoManager.getInstance().getDailyVideoCount() >= RemoteConfig.dailyVideoLimit) {
            Toast.makeText(BaseApplication.getHostContext(),"广告已达上限，明日再来",Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller's text is shown before loading starts. showReward=true then marks the slot as
        // forced.
        DialogFactory.showCenterToast(toast);
        loadRewardVideo(context, callback, slotId, position_name, true);
    }

    /**
     * 展示全屏视频广告
     */
    public void showFullScreenAd(Context context, RewardAdCallback callback, int slotId, String position_name,String toast) {
        if (UserInfoManager.getInstance().getDailyVideoCount() >= RemoteConfig.dailyVideoLimit) {
            Toast.makeText(BaseApplication.getHostContext(),"广告已达上限，明日再来",Toast.LENGTH_SHORT).show();
            return;
        }
        DialogFactory.showCenterToast(toast);
        // Same gate as showRewardAd. The only difference is that false is passed to setIsForce on
        // the slot.
        loadRewardVideo(context, callback, slotId, position_name, false);
    }

    /**
     * Runs one video ad from request to close. Two listeners are passed to the SDK, one for reward
     * ads and one for full-screen ads. Both run the same report, callback and screen-state steps,
     * and the reward one adds source and slot_id to its reports.
     */
    public void loadRewardVideo(Context context, RewardAdCallback callback, int
            slotId, String position_name, boolean showReward) {
        SoundPlayer.getInstance().play(context, R.raw.video);
        // A one-element array lets onRewardVerify store the verified flag so that the later
        // onAdClose in the same listener can read it. A plain local could not be reassigned from
        // an anonymous class.
        final boolean[] verify = {false};

        ReportTracker.reportEvent("b_show_reward_ad", null);
        // Screen state is set to false while the ad runs. The onAdClose, error and no-ad paths set
        // it back to true.
        AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), false);
        // setIsForce takes the showReward flag: true from showRewardAd, false from
        // showFullScreenAd.
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setIsForce(showReward).build();
        Logger.info(TAG, "gotoRewardVideo_2");
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(adSlot,
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("AdLiquid","错误吗："+code+" | "+msg);
                        HashMap<String, String> rp = new HashMap<>();
                        rp.put("msg", msg);
                        rp.put("code", code + "");
                        ReportTracker.reportEvent("b_reward_ad_error", rp);

                        // The detailed error report and onRewardError are sent only when a
                        // callback exists. "b_reward_ad_error" is always sent.
                        if (callback != null) {
                            HashMap<String, String> report = ActionParams.buildParams(null,
                                    null, null, null, null);
                            report.put("ad_status", "onError");
                            report.put("ad_status_error_code", msg);
                            ReportTracker.reportEvent("b_look_video_onaderror", report);
                            callback.onRewardError(position_name);
                        }
                        // The screen state is restored whether or not a callback exists, so a null
                        // callback does not leave it off.
                        AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        // The random report runs on every load, before the code checks whether an
                        // ad arrived.
                        reportRandomly();
                        HashMap<String, String> report_source = ActionParams.buildParams(null,
                                null, null, null, null);
                        // A null ad is still reported as a load, with source "no_ad", and then
                        // handled in the else branch below.
                        if (ad != null) {
                            report_source.put("source", ad.source());
                        } else {
                            report_source.put("source", "no_ad");
                        }
                        report_source.put("slot_id", slotId + "");
                        ReportTracker.reportEvent("b_look_video_onload", report_source);

                        if (ad != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");

                            // The interaction listener is attached before showRewardVideoAd, so
                            // that show, close and verify events are received.
                            ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    HashMap<String, String> report_source = ActionParams.buildParams(null,
                                            null, null, null, null);
                                    // The event ending in "1" is always sent. The unsuffixed event
                                    // and onRewardShow fire only when a callback exists.
                                    report_source.put("scence_ad_click", "app");
                                    report_source.put("source", ad.source());
                                    report_source.put("slot_id", slotId + "");
                                    ReportTracker.reportEvent("b_look_video_onadshow1", report_source);

                                    if (callback != null) {
                                        HashMap<String, String> report = ActionParams.buildParams(null,
                                                null, null, null, null);
                                        report.put("scence_ad_click", "app");
                                        report.put("source", ad.source());
                                        report.put("slot_id", slotId + "");
                                        ReportTracker.reportEvent("b_look_video_onadshow", report);
                                        callback.onRewardShow(position_name);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    HashMap<String, String> report_source = ActionParams.buildParams(null,
                                            null, null, null, null);
                                    report_source.put("ad_status", "onAdClose");
                                    report_source.put("source", ad.source());
                                    report_source.put("slot_id", slotId + "");
                                    ReportTracker.reportEvent("b_look_video_onadclose1", report_source);

                                    if (callback != null) {
                                        HashMap<String, String> report = ActionParams.buildParams(null,
                                                null, null, null, null);
                                        report.put("ad_status", "onAdClose");
                                        report.put("source", ad.source());
                                        report.put("slot_id", slotId + "");
                                        ReportTracker.reportEvent("b_look_video_onadclose", report);
                                        // The reward flag passed here is whatever onRewardVerify
                                        // last stored. It stays false if the SDK never verified.
                                        callback.onRewardClose(position_name, verify[0], ad.getCpm(), ad.getId(), ad.source(), ad.isClose(), ad.isApp());
                                        // Only verified views count toward the daily limit, and
                                        // only when a callback exists. For example, 9 becomes 10,
                                        // and with a limit of 10 the next showRewardAd is blocked.
                                        if (verify[0]) {
                                            UserInfoManager.getInstance().setDailyVideoCount(UserInfoManager.getInstance().getDailyVideoCount() + 1);
                                        }
                                        // The close time is written only on the callback path and
                                        // is stored in the static field shared by both listeners.
                                        lastAdCloseTime = System.currentTimeMillis();
                                    }
                                    AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoError() {

                                    HashMap<String, String> report_source = ActionParams.buildParams(null,
                                            null, null, null, null);
                                    report_source.put("ad_status", "onVideoError");
                                    report_source.put("source", ad.source());
                                    report_source.put("slot_id", slotId + "");
                                    ReportTracker.reportEvent("b_look_video_onadvideoerror1", report_source);

                                    if (callback != null) {
                                        HashMap<String, String> report = ActionParams.buildParams(null,
                                                null, null, null, null);
                                        report.put("ad_status", "onVideoError");
                                        report.put("source", ad.source());
                                        report.put("slot_id", slotId + "");
                                        ReportTracker.reportEvent("b_look_video_onadvideoerror", report);
                                        // A playback error after the ad was shown reaches callers
                                        // as onRewardError, the same as a load failure.
                                        callback.onRewardError(position_name);
                                    }
                                    AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (callback != null) {
                                        // Completion does not restore the screen state. That
                                        // happens on close or on an error.
                                        callback.onRewardComplete(position_name);
                                    }
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onRewardVerify(boolean verified, int amount, String name) {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    verify[0] = verified;
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            // The ad is shown in whichever activity ActivityHolder holds when it
                            // loads, not in the context passed in.
                            ad.showRewardVideoAd(ActivityHolder.getInstance().getCurrentActivity());
                        } else {
                            // A load with no ad is treated as an error: it reports "noAd", calls
                            // onRewardError and restores the screen state.
                            if (callback != null) {
                                HashMap<String, String> report = ActionParams.buildParams(null,
                                        null, null, null, null);
                                report.put("ad_status", "noAd");
                                ReportTracker.reportEvent("b_look_video_onaderror", report);
                                callback.onRewardError(position_name);
                            }
                            AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {

                    // The full-screen error path matches the reward listener's onError step for
                    // step.
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("AdLiquid","错误吗："+code+" | "+msg);
                        HashMap<String, String> rp = new HashMap<>();
                        rp.put("msg", msg);
                        rp.put("code", code + "");
                        ReportTracker.reportEvent("b_reward_ad_error", rp);

                        if (callback != null) {
                            HashMap<String, String> report = ActionParams.buildParams(null,
                                    null, null, null, null);
                            report.put("ad_status", "onError");
                            report.put("ad_status_error_code", msg);
                            ReportTracker.reportEvent("b_look_video_onaderror", report);
                            callback.onRewardError(position_name);
                        }
                        AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        // Full-screen loads send "b_look_video_onload" with no source or slot
                        // fields.
                        reportRandomly();
                        ReportTracker.reportEvent("b_look_video_onload", null);
                        if (ad != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    if (callback != null) {
                                        HashMap<String, String> report = ActionParams.buildParams(null,
                                                null, null, null, null);
                                        report.put("scence_ad_click", "app");
                                        ReportTracker.reportEvent("b_look_video_onadshow", report);
                                        callback.onRewardShow(position_name);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    if (callback != null) {
                                        HashMap<String, String> report = ActionParams.buildParams(null,
                                                null, null, null, null);
                                        report.put("ad_status", "onAdClose");
                                        ReportTracker.reportEvent("b_look_video_onadclose", report);
                                        // The close handling is the same as the reward listener's:
                                        // a verified flag, the daily count increment and the close
                                        // time, all only with a callback.
                                        callback.onRewardClose(position_name, verify[0], ad.getCpm(), ad.getId(), ad.source(), ad.isClose(), ad.isApp());
                                        if (verify[0]) {
                                            UserInfoManager.getInstance().setDailyVideoCount(UserInfoManager.getInstance().getDailyVideoCount() + 1);
                                        }
                                        lastAdCloseTime = System.currentTimeMillis();
                                    }
                                    AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoError() {
                                    if (callback != null) {
                                        HashMap<String, String> report = ActionParams.buildParams(null,
                                                null, null, null, null);
                                        report.put("ad_status", "onVideoError");
                                        ReportTracker.reportEvent("b_look_video_onadvideoerror", report);
                                        callback.onRewardError(position_name);
                                    }
                                    AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (callback != null) {
                                        callback.onRewardComplete(position_name);
                                    }
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onRewardVerify(boolean verified, int amount, String name) {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    verify[0] = verified;
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            // The full-screen ad is also shown in the current activity held by
                            // ActivityHolder.
                            ad.showFullScreenVideoAd(ActivityHolder.getInstance().getCurrentActivity());
                        } else {
                            if (callback != null) {
                                HashMap<String, String> report = ActionParams.buildParams(null,
                                        null, null, null, null);
                                report.put("ad_status", "noAd");
                                ReportTracker.reportEvent("b_look_video_onaderror", report);
                                callback.onRewardError(position_name);
                            }
                            AdScreenController.updateScreenState(ActivityHolder.getInstance().getCurrentActivity(), true);
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                });
    }

    /**
     * Loads the splash slot with a per-slot timeout and renders the ad into view. Failures are
     * split across callbacks: an SDK error calls onSplashError, while a timeout or a failed render
     * calls onSplashFailed.
     */
    public void loadSplashAd(ViewGroup view, SplashAdCallback callback) {
        Logger.info("AdLiquid", "loadSplashAd" + " 加载开屏广告");
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(getSplashSlotId()).build();
        // The timeout comes from the AdTool slot config for the same splash slot id and is passed
        // as the last argument of loadSplashAd.
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(getSplashSlotId());
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlot, new UnionSplashAd.UnionSplashAdListener() {

            @Override
            public void onError(int code, String s) {
                Logger.info("AdLiquid", code + ":" + s);
                if (callback != null) {
                    callback.onSplashError();
                }
            }

            @Override
            public void onTimeout() {
                Logger.info("AdLiquid", "splash ad request timeout");
                if (callback != null) {
                    callback.onSplashFailed();
                }
            }

            @Override
            public void onLoad(UnionSplashAd ad) {
                // The listener is set before render, so the show, skip and countdown events that
                // follow render can reach the callback.
                ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        Logger.info("AdLiquid", "开屏广告展示");
                        if (callback != null) {
                            callback.onSplashShow();
                        }
                    }

                    @Override
                    public void onAdClick(View view) {
                        Logger.info("AdLiquid", "开屏广告点击");
                    }

                    @Override
                    public void onAdSkip() {
                        Logger.info("AdLiquid", "开屏广告跳过");
                        if (callback != null) {
                            callback.onSplashSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger.info("AdLiquid", "开屏广告倒计时结束");
                        if (callback != null) {
                            callback.onSplashTimeOver();
                        }
                    }
                });

                // If render returns false, only onSplashFailed fires. No show event follows.
                boolean renderSuccess = ad.render(view);
                if (!renderSuccess && callback != null) {
                    callback.onSplashFailed();
                }
            }

            // Zoom-out is declined, so onZoomOut does nothing.
            @Override
            public boolean isSupportZoomOut() {
                return false;
            }

            @Override
            public void onZoomOut() {

            }
        }, timeout);
    }

    /**
     * Called on each video load. When the roll passes, AdReporter.report runs on a new background
     * thread and receives the activity held at the moment the thread runs.
     */
    private void reportRandomly() {
        double random = Math.random();
        // Gives 0..9, so values 0–2 pass: about a 30% chance, and only when ConfigHelper.config exists
        // with dir_flag set.
        int roll = (int) (random * 10.0);
        if (roll <= 2 && ConfigHelper.config != null && ConfigHelper.config.dir_flag) {
            Thread thread = PriorityThreadFactory.createThread("report", new Runnable() {
                @Override
                public void run() {
                    Activity activity = ActivityHolder.getInstance().getCurrentActivity();
                    // The current activity may have changed or be gone by the time the thread
                    // runs, so null is checked there rather than before starting.
                    if (activity != null) {
                        AdReporter.report(activity);
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Set when a video ad closes with a callback present. Nothing in this class reads it.
     */
    private static long lastAdCloseTime;

    /**
     * What a caller sees: onRewardShow when the ad is displayed, onRewardComplete when playback
     * finishes, and onRewardClose on close. onRewardError covers load errors, a null ad and
     * playback errors. Each method receives the position_name given to the load.
     */
    public interface RewardAdCallback {
        void onRewardError(String position_name);

        void onRewardShow(String position_name);

        void onRewardComplete(String position_name);

        /**
         * reward is the verified flag. ecpm, traceId and adSource come from the ad's getCpm, getId
         * and source, and isClose and isApp come straight from the ad.
         */
        void onRewardClose(String position_name, boolean reward, String ecpm, String traceId, String adSource, boolean isClose, boolean isApp);
    }

    /**
     * onSplashError is only for SDK load errors. onSplashFailed covers both a timeout and a failed
     * render.
     */
    public interface SplashAdCallback {
        void onSplashSkip();

        void onSplashFailed();

        void onSplashTimeOver();

        void onSplashError();

        void onSplashShow();
    }
}
