/*
 * Keeps server-driven settings in public static fields that start with built-in defaults and are
 * overwritten when requests succeed. requestConfig reports an event, posts the config request,
 * copies the answer into the fields, persists the splash ad switch for isAdEnabled and then tells
 * every registered listener. requestBehaviorConfig does the same for the game values, without
 * listeners. reportPrivacyUrls posts each pending URL, encrypted when the config asks for it. The
 * fields are plain statics with no locking; only the listener list is guarded.
 */
package app.util;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig {
    private static final String TAG = RemoteConfig.class.getSimpleName();
    public static String emptyText = "";
    public static int isGetOaid = 0;
    private static AtomicBoolean configLoading = new AtomicBoolean(false);
    public static String appVersion = "1.0";
    public static String noNeedValue = "no_need";

    private static boolean reviewingSplashAd = true;

    /**
     * These hold until requestConfig gets a code 1 answer; after that, a missing key makes them
     * empty strings, since optString returns "" for absent keys.
     */
    public static String userAgreementUrl = "http://h5.app.example/user?package_name=com.example.app";
    public static String userPrivacyUrl = "http://h5.app.example/?package_name=com.example.app";
    public static String userCancelUrl = "http://static.app.example/h5/online/index.html#/is_log_out";
    public static String helpCenterUrl = "http://static.app.example/h5/online/index.html#/help_center";
    /**
     * Overwritten from data.reviewing; a code 1 answer without the key sets it to 0, not back to
     * the default 1.
     */
    public static int reviewing = 1;
    public static boolean reviewingContent = false;
    /**
     * Decides whether reportPrivacyUrls AES-encrypts its payload; a config answer without
     * is_encrypt turns it off, since optBoolean falls back to false.
     */
    public static boolean encryptEnabled = true;
    public static boolean adVideoLimit = false;
    /**
     * "d" is both the default and the fallback when stream_ad_flag is absent.
     */
    public static String streamAdFlag = "d";
    public static int streamCount = 0;
    public static int gdtDialog = 0;
    /** The server's notice for the home screen, and after how many seconds it closes (0: never). */
    public static String notice = "";
    public static int noticeDelay = 0;
    /** A new version offered by the server: where to download it, and its title and text. */
    public static String updateUrl = "";
    public static String updateTitle = "";
    public static String updateContent = "";
    public static boolean shuangkaiRoot = true;
    public static int recoSwitch = 1;
    public static int mainSsTtl = 120;
    public static int mainSsShowTime = 120;
    public static int redCircleTime = 30;
    public static int redCircleLimit = 3;
    public static int goldCoinMax = 0;
    public static int goldCoinMin = 0;
    public static int redRewardForcedTime = 10;
    /**
     * These "s0" flags keep their default while flag_data is absent; once flag_data is present, a
     * missing key sets the flag to "".
     */
    public static String huoshanFlag = "s0";
    public static String blessingFlag = "s0";
    public static String smallCircleFlag = "s0";
    public static int bonusCount = 0;
    /**
     * These have no initial value: blessingCash and blessingRandomWeight stay null, and
     * blessingLimit stays 0, until requestBehaviorConfig reads the blessing object.
     */
    public static String blessingCash;
    public static String blessingContent = "";
    public static int videoRewardTtl = 120;
    public static JSONArray blessingRandomWeight;
    public static String pendingHelpUrl = "";
    public static String pendingUserAgreementUrl = "";
    public static String drawAutoFlag = "s0";
    public static String extractQbtxsyFlag = "s0";
    public static String zdtxsyFlag = "s0";
    public static String dmsyFlag = "s0";
    public static String sszszqFlag = "s0";

    /**
     * These defaults hold unless the behavior answer carries video_draw_auto; when it does, each
     * missing key becomes 0.
     */
    public static int aRandomMin = 3;
    public static int aRandomMax = 6;
    public static int bRandomMin = 20;
    public static int bRandomMax = 40;
    public static int drawAutoKey = 7;
    public static int blessingLimit;
    public static String hylIterationFlag = "s1";

    public static boolean debugFlag = false;
    public static boolean loadingFlag = false;

    public static long lastUpdateTime = 0;

    public static int dailyVideoLimit = 100;

    public static boolean videoSourceChanged = false;

    /** 1 hides the title bar (no server key sets it). */
    public static int hideTitle = 0;
    /** Shows the popular/recommend tabs over the video feed (no server key sets it). */
    public static boolean showRecommendTab = false;

    public static void requestConfig() {
        Logger.debug("MiitHelper", "start request config");

        HashMap<String, String> params = new HashMap<>();
        // A millisecond timestamp, so each report carries a distinct value.
        params.put("request_config", "" + System.currentTimeMillis());
        params.put("is_get_oaid", "" + RemoteConfig.isGetOaid);
        // Persisted call counter. It reads 1 when never stored, is sent as get_count and is then
        // stored one higher, so the first call sends 1 and leaves 2.
        int count = SharedPrefsUtils.getInt("file_answer_data", "key_request_config", 1);
        params.put("get_count", "" + count);
        // Sent through ReportTracker, so before first entry this event is queued rather than sent.
        ReportTracker.reportEvent("u_request_config", params);
        SharedPrefsUtils.putInt("file_answer_data", "key_request_config", count + 1);

        RetrofitHttpManager.post("https://api.app.example/config")
                .execute(new ApiCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);
                        // Runs after parsing even when the code was not 1 or parsing failed,
                        // because parseResponse swallows its exceptions; true only means that an
                        // answer arrived.
                        notifyListeners(true);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        // Listeners hear false after the base callback's own error handling.
                        notifyListeners(false);
                    }

                    public void parseResponse(String response) {
                        super.onSuccess(response);
                        try {
                            Logger.debug(TAG, "requestConfig=" + response);
                            JSONObject json = new JSONObject(response);
                            final int code = json.optInt("code");
                            JSONObject data = json.optJSONObject("data");

                            // Any other code leaves every field as it was. A code 1 answer without
                            // data or config_data throws inside the try, the exception is ignored,
                            // and the fields are left as they were.
                            if (code == 1) {
                                JSONObject configData = data.optJSONObject("config_data");
                                userAgreementUrl = configData.optString("user_agreement");
                                userPrivacyUrl = configData.optString("user_privacy_url");
                                userCancelUrl = configData.optString("user_cancel_url");
                                helpCenterUrl = configData.optString("help_center_url");
                                adVideoLimit = configData.optBoolean("ad_video_limit");
                                streamAdFlag = configData.optString("stream_ad_flag", "d");
                                streamCount = configData.optInt("stream_count");
                                gdtDialog = configData.optInt("gdt_dialog", 0);
                                notice = configData.optString("notice");
                                noticeDelay = configData.optInt("notice_delay");
                                updateUrl = configData.optString("update_url");
                                updateTitle = configData.optString("update_title");
                                updateContent = configData.optString("update_content");

                                // Read from data, not config_data; false when absent.
                                videoSourceChanged = data.optBoolean("video_source_change", false);

                                reviewing = data.optInt("reviewing");
                                reviewingContent = data.optBoolean("reviewing_content");
                                reviewingSplashAd = data.optBoolean("reviewing_splash_ad", true);
                                encryptEnabled = data.optBoolean("is_encrypt");
                                shuangkaiRoot = data.optBoolean("shuangkai_root");
                                // Stored on every code 1 answer, so isAdEnabled keeps the last
                                // value across restarts; reviewing_splash_ad counts as true when
                                // absent.
                                SharedPrefsUtils.putBoolean("file_user_data", "key_ad_status", reviewingSplashAd);

                                JSONObject flagData = data.optJSONObject("flag_data");
                                if (flagData != null) {
                                    huoshanFlag = flagData.optString("huoshan_flag");
                                    smallCircleFlag = flagData.optString("small_circle_flag");
                                    drawAutoFlag = flagData.optString("draw_auto_flag");
                                    hylIterationFlag = flagData.optString("hyl_iteration_flag");
                                    extractQbtxsyFlag = flagData.optString("extract_qbtxsy_flag");
                                    zdtxsyFlag = flagData.optString("zdtxsy_flag");
                                    dmsyFlag = flagData.optString("dmsy_flag");
                                    sszszqFlag = flagData.optString("sszszq_flag");
                                }
                                boolean activate = configData.optBoolean("activate");
                                // Runs on each code 1 answer whose activate is true, so every
                                // successful request can trigger it again.
                                if (activate) ActivateManager.activate();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Fills the game values in order. A missing game, show_gold_coin, blessing or flag_data object
     * throws and the exception is ignored; fields set before that point keep their new values, and
     * the rest are left unchanged. game values read without a fallback become 0 when their key is
     * missing. Errors change nothing.
     */
    public static void requestBehaviorConfig(final BehaviorCallback callback) {
        RetrofitHttpManager.post("https://api.app.example/behaviors/config")
                .execute(new ApiCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);
                    }

                    public void parseResponse(String response) {
                        Logger.debug("dev", "/behaviors/config " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            final int code = json.optInt("code");
                            JSONObject data = json.optJSONObject("data");

                            if (code == 1) {
                                // Set first, so it keeps the new value even if a later part of the
                                // same answer fails.
                                recoSwitch = data.optInt("reco_switch", 1);

                                JSONObject game = data.optJSONObject("game");
                                mainSsShowTime = game.optInt("main_ss_show_time");
                                mainSsTtl = game.optInt("main_ss_ttl");
                                redCircleTime = game.optInt("red_circle_time");
                                redCircleLimit = game.optInt("red_circle_limit");
                                redRewardForcedTime = game.optInt("red_reward_forced_time");

                                JSONObject showGoldCoin = game.optJSONObject("show_gold_coin");
                                goldCoinMin = showGoldCoin.optInt("min");
                                goldCoinMax = showGoldCoin.optInt("max");

                                JSONObject blessing = game.optJSONObject("blessing");
                                blessingLimit = blessing.optInt("limit");
                                blessingCash = blessing.optString("cash");
                                blessingContent = blessing.optString("content");
                                blessingRandomWeight = blessing.optJSONArray("random_weight");
                                videoRewardTtl = blessing.optInt("video_reward_ttl");

                                JSONObject videoDrawAuto = game.optJSONObject("video_draw_auto");

                                if (videoDrawAuto != null) {
                                    aRandomMin = videoDrawAuto.optInt("a_random_min");
                                    aRandomMax = videoDrawAuto.optInt("a_random_max");
                                    bRandomMin = videoDrawAuto.optInt("b_random_min");
                                    bRandomMax = videoDrawAuto.optInt("b_random_max");
                                    drawAutoKey = videoDrawAuto.optInt("key");
                                }

                                // One of the few game keys with a fallback: 100 when absent.
                                dailyVideoLimit = game.optInt("daily_video_limit", 100);

                                JSONObject flagData = data.optJSONObject("flag_data");
                                blessingFlag = flagData.optString("blessing_flag");
                                // An incoming "s3" is stored as "s1"; any other value is kept as
                                // sent.
                                if (blessingFlag.equals("s3"))
                                    blessingFlag = "s1";
                            }
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    public interface BehaviorCallback {

    }

    public static void requestAgreementForce() {
        RetrofitHttpManager.post("https://api.app.example/agreement_force")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);
                    }

                    public void parseResponse(String response) {
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * Posts each non-empty pending URL in its own request as business_data, a JSON object with a
     * single "url" entry, AES-encrypted when encryptEnabled is set. Neither pending field is
     * cleared here, so every call posts them again, and the answers are ignored.
     */
    public static void reportPrivacyUrls() {
        if (!pendingUserAgreementUrl.equals("")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", pendingUserAgreementUrl);
            String paramStr = encryptEnabled ? AesUtils.encrypt(new Gson().toJson(params)) : new Gson().toJson(params);
            RetrofitHttpManager.post("https://api.app.example/report_privacy_policy")
                    .params("business_data", paramStr)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);
                        }

                        public void parseResponse(String response) {
                        }


                        @Override
                        public void onError(ApiException e) {
                        }
                    });
        }

        if (!pendingHelpUrl.equals("")) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("url", pendingHelpUrl);
            String paramStr = encryptEnabled ? AesUtils.encrypt(new Gson().toJson(params)) : new Gson().toJson(params);
            RetrofitHttpManager.post("https://api.app.example/report_privacy_policy")
                    .params("business_data", paramStr)
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);
                        }

                        public void parseResponse(String response) {
                        }


                        @Override
                        public void onError(ApiException e) {
                        }
                    });
        }
    }

    public static void requestPassRup() {
        RetrofitHttpManager.post("https://api.app.example/pass_rup")
                .execute(new ApiCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void parseResponse(String response) {
                        super.onSuccess(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            final int code = json.optInt("code");
                            JSONObject data = json.optJSONObject("data");
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Reads the value requestConfig stores; true before any config has been saved.
     */
    public static boolean isAdEnabled() {
        return SharedPrefsUtils.getBoolean("file_user_data", "key_ad_status", true);
    }

    /**
     * Registered config listeners; every access locks on the list itself.
     */
    private static final List<BoolCallback> listeners = new ArrayList<>();

    /**
     * Adding the same callback twice makes it hear each result twice.
     */
    public static void addListener(BoolCallback callback) {
        synchronized (listeners) {
            listeners.add(callback);
        }
    }

    /** A config listener that needs no result. */
    public interface ConfigListener extends BoolCallback {
        @Override
        default void call(boolean success) {
        }
    }

    /**
     * Removes one registration of the callback; a callback that was never added is ignored.
     */
    public static void removeListener(BoolCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    /** Tells the listeners whether the config has arrived. */
    private static void notifyListeners(boolean success) {
        // Callbacks run outside the lock on a snapshot, so one may add or remove listeners while
        // it is being called; a listener added during the loop waits for the next result.
        List<BoolCallback> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (BoolCallback callback : copy) callback.call(success);
    }
}
