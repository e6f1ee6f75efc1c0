/*
 * A draggable floating widget that runs a circular progress ring through a set number of rounds,
 * reports each finished round to the server and, once the count reaches the limit, asks the server
 * for a larger reward and shows it in a dialog. initViews reads the saved round count and reward
 * list and starts the ring. The ring's callbacks advance currentCount, play Lottie animations and
 * call updateRedCoin. At the limit, a forced countdown or a tap calls requestShowRedReward, whose
 * dialog listener calls reportPublicReward, which resets the count and starts a new cycle. App
 * pause and resume events pause and resume the ring, and resume is gated by proStart.
 */
package com.callevex.video.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.home.play.entity.BlessingEntity;

import app.util.UserInfoManager;
import app.util.ApiCallback;
import app.util.ReportTracker;
import app.util.RemoteConfig;
import app.util.DialogFactory;
import app.util.DisplayUtils;
import app.util.ClickThrottle;
import app.util.SafeSdkUtils;
import app.util.WithdrawManager;
import app.util.SoundPlayer;
import app.util.AppForegroundManager;
import org.greenrobot.eventbus.EventBus;
import com.liquid.box.BaseApplication;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.SharedPrefsUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives app foreground events so the ring can pause in the background; only the two-argument
 * constructor registers it, and onDetachedFromWindow unregisters it.
 */
public class RoundView extends RelativeLayout implements AppForegroundManager.ForegroundListener {
    /**
     * Holds the running timer so stopCountdown can cancel it before startCountdown creates
     * another; it is null until the first countdown starts.
     */
    private CountDownTimer countdownTimer;
    private TextView countText;
    private Context context;
    private ImageView guideView;
    private TextView cashText;
    private CircularProgressView progressView;
    private RelativeLayout roundLayout;
    private LottieAnimationView lottieView;
    private ImageView redIcon;
    private TextView allCashText;
    /**
     * True while the guide pulse has not been shown yet; it is loaded from UserInfoManager and
     * cleared only when all rounds first end in this view.
     */
    private boolean pendingGuide;
    /**
     * Per-round reward values indexed by the current round number; onProgress and the
     * finished-state branch scale them into the displayed amount, and a successful public_reward
     * response replaces the list.
     */
    private List<Double> rewardList;
    private boolean extractGuideEnabled;
    private TitleView titleView;
    private RoundListener roundListener;
    /**
     * Number of rounds needed for the big reward; it starts from remote config and is replaced by
     * red_circle_limit after a successful public_reward call.
     */
    private int circleLimit = RemoteConfig.redCircleLimit;
    /**
     * Rounds finished so far; it can grow past circleLimit, which is why the counter text clamps
     * it before display.
     */
    private int currentCount = 0;
    /**
     * Set when a tap claims the reward; the countdown's onFinish compares against it to avoid a
     * second, automatic claim right after a tap.
     */
    private long lastClickTime = 0;
    /**
     * Milliseconds left on the forced countdown as of the last tick, so resumeCountdown can
     * continue instead of restarting; it starts at the full forced time converted from seconds.
     */
    private long remainingMillis = RemoteConfig.redRewardForcedTime * 1000;
    /**
     * Time of the last show_red_reward request actually sent, used for the 10 second throttle; 0
     * means no request has been sent yet.
     */
    private long lastRequestTime = 0;
    /**
     * When false, a successful show_red_reward response is dropped without showing a dialog.
     */
    private boolean roundVisible = true;
    /**
     * Gate for onAppResume; while false the ring stays paused even when the app returns to the
     * foreground.
     */
    private boolean proStart = true;
    /**
     * Raw position of the latest down or move event; on release it is compared with the down
     * position to tell a tap from a drag.
     */
    private float touchRawX;
    private float touchRawY;
    /**
     * getTop and getLeft captured at touch-down; each move adds the drag offset to them rather
     * than to the current position.
     */
    private int startTop = 0;
    private int startLeft = 0;
    /**
     * Integer raw coordinates of the touch-down point, the origin of the drag offsets in
     * ACTION_MOVE and ACTION_UP.
     */
    private int touchStartX = 0;
    private int touchStartY = 0;
    /**
     * Float raw coordinates of the touch-down point, kept separately for the touch-slop tap test.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Callbacks to the host: onScrollMessage gets the scroll_msg text returned by update_red, and
     * onCashReward gets 0 from onRoundEnd in the s1 and s2 modes, or the server cash when
     * smallCircleFlag is s1.
     */
    public interface RoundListener {
        void onScrollMessage(String msg);

        void onCashReward(double cashCount);
    }

    /**
     * Only stores the context: it neither inflates the layout nor registers for foreground events,
     * so the child view fields stay unset with this constructor.
     */
    public RoundView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Constructor used by layout inflation; it registers for foreground events before initViews so
     * the ring started there can be paused and resumed.
     */
    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        AppForegroundManager.getInstance().addListener(this);
        initViews();

    }

    /**
     * Inflates the layout, loads guide state, round count and reward list from UserInfoManager,
     * and wires the ring and Lottie callbacks. It then either restores the finished state when the
     * saved count already meets the limit, or starts the ring for the remaining rounds.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.round_view, this);
        lottieView = findViewById(R.id.lottie);
        roundLayout = findViewById(R.id.rl_round);
        countText = findViewById(R.id.tv_round_count);
        progressView = findViewById(R.id.circular_progress);
        guideView = findViewById(R.id.iv_guide);
        cashText = findViewById(R.id.tv_cash);
        redIcon = findViewById(R.id.red_icon);
        allCashText = findViewById(R.id.tv_all_cash);
        UserInfoManager userInfoManager = UserInfoManager.getInstance();
        pendingGuide = userInfoManager.needShowRoundGuide();
        currentCount = userInfoManager.getRoundCount();
        rewardList = userInfoManager.getRedRewardList();
        // Counter reads count over limit, for example "1/3".
        countText.setText(currentCount + "/" + circleLimit);

        // The ring reports every round end; onAllRoundsEnd fires for the last round and onRoundEnd
        // for the others, and both advance currentCount before anything else reads it.
        progressView.setAnimationEndListener(new CircularProgressView.AnimationEndListener() {
            @Override
            public void onAllRoundsEnd() {
                currentCount++;
                // Clamped so an extra callback cannot show more than the limit; with a limit of 3
                // and a count reaching 4 the text stays "3/3".
                countText.setText((currentCount > circleLimit ? circleLimit : currentCount) + "/" + circleLimit);
                redIcon.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                // The end animation loops with INFINITE repeats, so the end listener added below
                // does not hide it; a tap or the countdown hides it explicitly.
                lottieView.setImageAssetsFolder("images_round_end");
                lottieView.setAnimation("data_round_end.json");
                lottieView.setRepeatCount(LottieDrawable.INFINITE);
                lottieView.playAnimation();
                // The pulsing guide is shown at most once, the first time all rounds end while it
                // is still pending.
                if (pendingGuide) {
                    pendingGuide = false;
                    playScaleAnimation(guideView);
                }
                // Posts hint text as a type 3 MessageEvent, choosing the wording by blessingFlag;
                // the same type is posted with "gone" on touch-down and before an automatic claim.
                if (RemoteConfig.blessingFlag.equals("s0")) {
                    EventBus.getDefault().post(new MessageEvent(3, "点击<font color=#F31D28>领取大额奖励</font>"));
                } else {
                    EventBus.getDefault().post(new MessageEvent(3, "点击转圈，<font color=#F31D28>领取特殊祝福</font>"));
                }
                // Reports the last round with selectId 0, so the request body carries no
                // blessing_key or count.
                updateRedCoin(0);
                // Starts the forced wait; if it runs out with no recent tap and the user is logged
                // in, the big reward is requested automatically.
                startCountdown(RemoteConfig.redRewardForcedTime * 1000);
            }

            @Override
            public void onRoundEnd() {
                currentCount++;
                countText.setText((currentCount > circleLimit ? circleLimit : currentCount) + "/" + circleLimit);
                redIcon.setVisibility(View.GONE);
                lottieView.setVisibility(View.VISIBLE);
                // Intermediate rounds play a one-shot animation (repeat count 0), so its end
                // callback puts the static icon back.
                lottieView.setImageAssetsFolder("images_round_repeat");
                lottieView.setAnimation("data_round_repeat.json");
                lottieView.setRepeatCount(0);
                lottieView.playAnimation();
                if (RemoteConfig.blessingFlag.equals("s1")) {
                    // Clearing proStart keeps onAppResume from restarting the progress while the
                    // reward is pending. It is set back to true, and the progress resumed, when
                    // update_red succeeds or its request fails.
                    proStart = false;
                    progressView.pause();
                    // The ring is filled 200 ms after the pause, and it stays full and paused
                    // until proStart is restored and resume is called.
                    progressView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressView.setProgress(100);
                        }
                    }, 200);
                    if (roundListener != null) {
                        roundListener.onCashReward(0d);
                    }
                } else if (RemoteConfig.blessingFlag.equals("s2")) {
                    updateRedCoin(0);
                    if (roundListener != null) {
                        roundListener.onCashReward(0d);
                    }
                } else {
                    // Any other blessingFlag only reports the round.
                    updateRedCoin(0);
                }
            }

            @Override
            public void onProgress(int progress) {
                // Shows the running amount rewardList[currentCount] times 100 times progress,
                // truncated to an int; for example 0.05 at progress 50 shows 250, and at progress
                // 100 it equals the value times 10000. It is skipped when the list has no entry
                // for the current round.
                if (rewardList != null && rewardList.size() > currentCount) {
                    allCashText.setText(String.valueOf(new BigDecimal(rewardList.get(currentCount) * 100 * progress).intValue()));
                }
            }
        });
        // When a non-looping Lottie animation finishes, the animation view is hidden and the
        // static red icon shown again.
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.cancelAnimation();
                lottieView.setVisibility(View.GONE);
                redIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Restores the finished state: the looping end animation, a full ring and the forced
        // countdown. The amount uses the entry at fixed index 2, not currentCount, and only when
        // the list holds at least three entries.
        if (currentCount >= circleLimit) {
            redIcon.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setImageAssetsFolder("images_round_end");
            lottieView.setAnimation("data_round_end.json");
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.playAnimation();
            progressView.setProgress(100);
            if (rewardList != null && rewardList.size() > 2) {
                allCashText.setText(String.valueOf(new BigDecimal(rewardList.get(2) * 10000).intValue()));
            }
            startCountdown(RemoteConfig.redRewardForcedTime * 1000);
        } else {
            // Picks how the ring starts: s1 with the guide pending uses startGuide, s2 with the
            // guide pending uses a fixed 10000 ms round, and otherwise redCircleTime seconds in
            // milliseconds. The count argument is remaining rounds minus one, for example limit 3
            // and count 1 give 1.
            if (RemoteConfig.blessingFlag.equals("s1") && pendingGuide) {
                progressView.startGuide(RemoteConfig.redCircleTime * 1000, circleLimit - currentCount - 1);
            } else if (RemoteConfig.blessingFlag.equals("s2") && pendingGuide) {
                progressView.start(10000, circleLimit - currentCount - 1);
            } else {
                progressView.start(RemoteConfig.redCircleTime * 1000, circleLimit - currentCount - 1);
            }
        }

    }

    /**
     * When set, updateRedCoin calls resetExpiredTips on it before each report.
     */
    public void setTitleView(TitleView titleView) {
        this.titleView = titleView;
    }

    public void setRoundListener(RoundListener roundListener) {
        this.roundListener = roundListener;
    }

    /**
     * Does nothing while reviewing is 1. Otherwise it cancels any running timer first, so only one
     * countdown is live, then counts down in one-second ticks.
     */
    private void startCountdown(final long time) {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        stopCountdown();
        countdownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Saved on each tick so a stop followed by resumeCountdown continues from the last
                // tick; time since that tick is counted again, up to about a second.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Example: a tap at time t followed by onFinish at t + 300 gives a difference of
                // 300, which is at most 500, so the automatic claim is skipped. The claim also
                // requires the count to have reached the limit.
                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastClickTime;
                // Skip the automatic reward when the user has just clicked
                if ((lastClickTime == 0 || timeDiff > 500) && currentCount >= circleLimit) {
                    // A user who is not logged in gets the login dialog instead of the reward
                    // request.
                    if (!UserInfoManager.getInstance().isLoggedIn()) {
                        DialogFactory.showWxLoginDialog(context, true);
                    } else {
                        // Same steps as the logged-in branch of onRoundClick, plus hiding the hint
                        // text first.
                        EventBus.getDefault().post(new MessageEvent(3, "gone"));
                        requestShowRedReward();
                        lottieView.cancelAnimation();
                        lottieView.setVisibility(View.GONE);
                        redIcon.setVisibility(View.VISIBLE);
                        hideView(guideView);
                    }
                }
                stopCountdown();
            }
        };
        countdownTimer.start();
    }

    /**
     * Cancels without clearing the reference; remainingMillis keeps the last tick value for
     * resumeCountdown.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Before any tick has happened, this restarts with the full forced time from the field's
     * initial value.
     */
    public void resumeCountdown() {
        startCountdown(remainingMillis);
    }

    /**
     * Only the show_red_reward success path reads this flag.
     */
    public void setRoundVisible(boolean flag) {
        roundVisible = flag;
    }

    public void setIsProStart(boolean proStart) {
        this.proStart = proStart;
    }

    /**
     * Resumes only while proStart is true, so a ring paused for a pending reward stays paused.
     */
    @Override
    public void onAppResume() {
        if (progressView != null && proStart) {
            progressView.resume();
        }
    }

    @Override
    public void onAppPause() {
        // Pausing is unconditional; only resume is gated by proStart.
        if (progressView != null) {
            progressView.pause();
        }
    }

    @Override
    public void onAppStop() {
        if (progressView != null) {
            progressView.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the two-argument constructor.
        AppForegroundManager.getInstance().removeListener(this);
    }

    /**
     * Reports a finished round to update_red. selectId 0 sends an empty JSON object; any other
     * value adds blessing_key with count 1. With no network it returns at once without touching
     * proStart or the ring.
     */
    public void updateRedCoin(int selectId) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (selectId != 0) {
            params.put("blessing_key", selectId);
            params.put("count", 1);
        }
        if (titleView != null) {
            titleView.resetExpiredTips();
        }
        // The params are sent as JSON in the business_data field, AES-encrypted first when
        // encryptEnabled is set.
        String businessData = "";
        if (RemoteConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(new Gson().toJson(params));
        } else {
            businessData = new Gson().toJson(params);
        }
        RetrofitHttpManager.post("https://api.example/game/update_red")
                .params("business_data", businessData).execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Logger.debug("task", "task rewardCoin=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 1 is acted on; other codes leave the view unchanged.
                    if (code == 1) {
                        ReportTracker.reportEvent("round_update_end", null);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        JSONObject rewardObj = dataObj.optJSONObject("reward");
                        double cash = rewardObj.optDouble("cash");
                        // A non-empty scroll_msg is forwarded to the host listener.
                        String scroll_msg = dataObj.optString("scroll_msg");
                        if (scroll_msg != null && !"".equals(scroll_msg)) {
                            if (roundListener != null) {
                                roundListener.onScrollMessage(scroll_msg);
                            }
                        }
                        if (cash != 0.0) {
                            // In s0 mode the cash is added locally and a "+N" label floats 100 px
                            // down over 1200 ms, then hides; N is cash times 10000 cast to int, so
                            // 0.0123 shows "+123".
                            if (RemoteConfig.blessingFlag.equals("s0")) {
                                UserInfoManager.getInstance().addCash(cash);
                                cashText.setText("+" + (int) (cash * 10000));
                                cashText.setVisibility(VISIBLE);
                                TranslateAnimation floatAnimation = new TranslateAnimation(0f, 0f, 0f, 100f);
                                floatAnimation.setDuration(1200);
                                cashText.startAnimation(floatAnimation);
                                floatAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        cashText.setVisibility(GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                            }
                            // Forwarded to the host whenever smallCircleFlag is s1, whatever the
                            // blessingFlag.
                            if (RemoteConfig.smallCircleFlag.equals("s1")) {
                                if (roundListener != null) {
                                    roundListener.onCashReward(cash);
                                }
                            }
                        }
                        SoundPlayer.getInstance().play(getContext(), R.raw.round_repart);
                        // This is where a ring paused in onRoundEnd resumes, with proStart
                        // restored first so later app resumes resume it too.
                        proStart = true;
                        progressView.resume();
                        // 500 ms later it checks auto-withdrawal: gold coins divided by 10000,
                        // rounded down to two decimals, so 12345 coins give 1.23. The check
                        // proceeds only when zdtxsyFlag is s1, auto-withdrawal is enabled and that
                        // value meets the threshold.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserInfoManager userInfoManager = UserInfoManager.getInstance();
                                BigDecimal bigDecimal = new BigDecimal(userInfoManager.getGoldCoins())
                                        .divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN);
                                if (RemoteConfig.zdtxsyFlag.equals("s1")
                                        && bigDecimal.floatValue() >= userInfoManager.getAutoWithdrawThreshold()
                                        && userInfoManager.isAutoWithdrawEnabled()) {
                                    // Logged-in non-guest users withdraw directly; others get the
                                    // auto-withdraw dialog once, guarded by a flag in shared
                                    // preferences that is cleared before the dialog is shown.
                                    if (UserInfoManager.getInstance().isLoggedIn() && !UserInfoManager.getInstance().isGuest()) {
                                        WithdrawManager.withdraw(context, (bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).floatValue()), "999", "gold_coin", 0, true);
                                    } else {
                                        boolean showAutoLogin = SharedPrefsUtils.getBoolean("file_user_data", "key_show_auto_login", true);
                                        if (showAutoLogin) {
                                            SharedPrefsUtils.putBoolean("file_user_data", "key_show_auto_login", false);
                                            DialogFactory.showAutoWithdrawSuccessDialog(context, (bigDecimal.setScale(2, BigDecimal.ROUND_DOWN).floatValue()), true);
                                        }
                                    }
                                }
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failed report still resumes the ring and restores proStart, so it does not
                // stay paused after a network error.
                proStart = true;
                progressView.resume();
            }
        });
    }

    /**
     * Asks the server for the big reward and shows it in a dialog. It returns early when
     * sszszqFlag is s1, with no network, within 10 seconds of the last sent request, or while
     * DialogFactory.morrowShown is set, in which case it only marks pendingRewardSend.
     */
    public void requestShowRedReward() {
        if (RemoteConfig.sszszqFlag.equals("s1")) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // At most one request every 10 seconds
        if (currentTime - lastRequestTime < 10000 && lastRequestTime != 0) {
            return;
        }
        if (DialogFactory.morrowShown) {
            DialogFactory.pendingRewardSend = true;
            return;
        }
        // The timestamp is taken only when a request is actually sent; for example a request at 0
        // s blocks one at 4 s but allows one at 11 s.
        lastRequestTime = System.currentTimeMillis();
        RetrofitHttpManager.post("https://api.example/game/show_red_reward").execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Logger.debug("task", "task rewardCoin=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // The response is dropped when the view has been marked not visible.
                        if (!roundVisible) {
                            return;
                        }

                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        boolean adVideoFlag = dataObj.optBoolean("ad_video_flag");
                        double cash = dataObj.optDouble("cash");
                        double video_cash = dataObj.optDouble("video_cash");
                        long gold_coin = dataObj.optLong("gold_coin");
                        int first_big_red_flag = dataObj.optInt("first_big_red");

                        // s0 uses the round video dialog with cash amounts, and other modes use
                        // the word dialog with the blessing list parsed by fastjson. In both, a
                        // reward callback reports is_video true with the ad details and a skip
                        // reports is_video false.
                        if (RemoteConfig.blessingFlag.equals("s0")) {
                            DialogFactory.showRoundVideoDialog(context, "round",
                                    adVideoFlag,
                                    video_cash, gold_coin, cash,
                                    first_big_red_flag == 1,
                                    new DialogFactory.RewardListener() {
                                        @Override
                                        public void onReward(String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                                            reportPublicReward(true, cpm, adId, adSource, adClose, isApp);
                                        }

                                        @Override
                                        public void onSkip() {
                                            reportPublicReward(false, "", "", "", false, false);
                                        }
                                    });
                        } else {
                            JSONArray blessingArray = dataObj.optJSONArray("blessing");
                            List<BlessingEntity> entityList = com.alibaba.fastjson.JSONObject.parseArray(blessingArray.toString(), BlessingEntity.class);
                            DialogFactory.showRoundVideoWordDialog(context,
                                    entityList,
                                    adVideoFlag,
                                    gold_coin, cash,
                                    new DialogFactory.RewardListener() {
                                        @Override
                                        public void onReward(String cpm, String adId, String adSource, boolean adClose, boolean isApp) {
                                            reportPublicReward(true, cpm, adId, adSource, adClose, isApp);
                                        }

                                        @Override
                                        public void onSkip() {
                                            reportPublicReward(false, "", "", "", false, false);
                                        }
                                    });
                        }
                    } else if (jsonObject.optInt("code") == -103) {
                        UserInfoManager.getInstance().refreshUserInfo(new UserInfoManager.UserInfoListener() {
                            @Override
                            public void onUserInfoUpdated(boolean flag) {
                                currentCount = UserInfoManager.getInstance().getRoundCount();
                                countText.setText(currentCount + "/" + circleLimit);
                                progressView.start(RemoteConfig.redCircleTime * 1000, circleLimit - currentCount - 1);
                            }
                        });
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(BaseApplication.getHostContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
                // Network or API errors are shown as a toast with the exception message.
                Toast.makeText(BaseApplication.getHostContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Claims the reward at public_reward. The ad fields are sent only for a video claim.
     * activity_num is incremented for today's date whenever params are built, before the response
     * is known. On success it starts a fresh cycle and updates local balances.
     */
    public void reportPublicReward(boolean is_video, String cpm, String ad_id, String ad_source, boolean ad_close, boolean is_app) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("is_video", is_video);
        if (is_video) {
            params.put("cpm", cpm);
            params.put("ad_id", ad_id);
            params.put("ad_source", ad_source);
            params.put("ad_close", ad_close);
            params.put("is_app", is_app);
        }
        params.put("type", "red");
        params.put("bd_did", SafeSdkUtils.getDeviceId());
        params.put("activity_id", "ad_shum");
        params.put("activity_date", SafeSdkUtils.getTodayDate());
        params.put("activity_num", SafeSdkUtils.incrementAdCount(SafeSdkUtils.getTodayDate()));
        String businessData = "";
        if (RemoteConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(new Gson().toJson(params));
        } else {
            businessData = new Gson().toJson(params);
        }
        RetrofitHttpManager.post("https://api.example/game/public_reward")
                .params("business_data", businessData).execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Logger.debug("round", "getReward=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        UserInfoManager userInfoManager = UserInfoManager.getInstance();
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        double cash = dataObj.optDouble("cash");
                        long gold_coin = dataObj.optLong("gold_coin");
                        // The round limit and reward list for the next cycle come from this
                        // response; the list is replaced only when next_red_reward_list is
                        // present, otherwise the previous list stays.
                        circleLimit = dataObj.optInt("red_circle_limit");
                        extractGuideEnabled = dataObj.optBoolean("show_extract_cash_guide");
                        JSONArray jsonArray = dataObj.optJSONArray("next_red_reward_list");
                        if (jsonArray != null) {
                            rewardList.clear();
                            rewardList = com.alibaba.fastjson.JSONObject.parseArray(jsonArray.toString(), Double.class);
                        }
                        // Resets to round 0 and restarts the ring, passing circleLimit - 1 as in
                        // the other starts with a zero count.
                        currentCount = 0;
                        countText.setText(currentCount + "/" + circleLimit);
                        progressView.start(RemoteConfig.redCircleTime * 1000, circleLimit - 1);
                        userInfoManager.addCash(cash);
                        userInfoManager.addGoldCoins(gold_coin);
                        // Cash and gold coins have already been added locally. In s0 mode, or for
                        // a skip, a type 1 LottieRedMessageEvent carries whichever amounts are
                        // non-zero, and nothing is posted when both are zero.
                        if (RemoteConfig.blessingFlag.equals("s0") || !is_video) {
                            if (cash != 0 && gold_coin != 0) {
                                EventBus.getDefault().post(new LottieRedMessageEvent(1, cash, gold_coin));
                            } else if (cash != 0) {
                                EventBus.getDefault().post(new LottieRedMessageEvent(1, cash, 0));
                            } else if (gold_coin != 0) {
                                EventBus.getDefault().post(new LottieRedMessageEvent(1, 0, gold_coin));
                            }
                            // The extract-cash guide event is posted only when the server enables
                            // it and the bound account is not an empty string.
                            if (extractGuideEnabled && !"".equals(userInfoManager.getBoundAccount())) {
                                EventBus.getDefault().post(new MessageEvent(1));
                            }
                        } else {
                            // For a video claim outside s0, each blessing count is stored by id 1
                            // to 4, and the total sums every entry, including other ids; counts 1
                            // and 2 give a total of 3 in the type 2 event.
                            JSONArray blessingArray = dataObj.optJSONArray("blessing");
                            List<BlessingEntity> entityList = com.alibaba.fastjson.JSONObject.parseArray(blessingArray.toString(), BlessingEntity.class);
                            if (entityList != null && entityList.size() > 0) {
                                int total = 0;
                                for (int i = 0; i < entityList.size(); i++) {
                                    if (entityList.get(i).getId() == 1) {
                                        userInfoManager.setWordCount1(entityList.get(i).getCount());
                                    } else if (entityList.get(i).getId() == 2) {
                                        userInfoManager.setWordCount2(entityList.get(i).getCount());
                                    } else if (entityList.get(i).getId() == 3) {
                                        userInfoManager.setWordCount3(entityList.get(i).getCount());
                                    } else if (entityList.get(i).getId() == 4) {
                                        userInfoManager.setWordCount4(entityList.get(i).getCount());
                                    }
                                    total += entityList.get(i).getCount();
                                }
                                EventBus.getDefault().post(new LottieRedMessageEvent(2, gold_coin, entityList, total));
                            }
                        }
                    } else {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(BaseApplication.getHostContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
                Toast.makeText(BaseApplication.getHostContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Pulses the view between 1x and 1.15x until hideView cancels it, and brings it to the front
     * so it is drawn above its siblings.
     */
    private void playScaleAnimation(final View view) {
        view.setVisibility(VISIBLE);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        // One pulse cycle of 1 to 1.15 to 1 takes 500 ms, and both axes repeat forever in step.
        scaleAnimatorSet.setDuration(500);
        scaleAnimatorSet.setInterpolator(new DecelerateInterpolator());
        scaleAnimatorSet.play(scaleX).with(scaleY);
        view.bringToFront();
        scaleAnimatorSet.start();
        view.setTag(scaleAnimatorSet);
    }

    private void hideView(View view) {
        // Only a visible view is changed. Clearing the animation does not stop property animators,
        // so the guide pulse that playScaleAnimation kept in the tag is cancelled as well.
        if (view.getVisibility() == VISIBLE) {
            if (view.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) view.getTag()).cancel();
            }
            view.clearAnimation();
            view.setVisibility(GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch hides the hint text.
                EventBus.getDefault().post(new MessageEvent(3, "gone"));
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                startTop = getTop();
                startLeft = getLeft();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();
                // The offset is measured from the down point and added to the position captured at
                // down, so small jitter does not accumulate.
                int dx = endX - touchStartX;
                int dy = endY - touchStartY;
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                moveRound(dx, dy, startTop, startLeft);
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) event.getRawX();
                int upY = (int) event.getRawY();
                // Snap to the nearer screen edge
                if (upX <= DisplayUtils.getScreenWidth(context) / 2) {
                    // Left-half release: left margin 0, and the vertical offset from the down
                    // point is kept.
                    moveRound(0, upY - touchStartY, startTop, 0);
                } else {
                    // Right-half release: the left becomes startLeft plus screen width minus view
                    // width, which moveRound clamps to screen width minus measured width; on a
                    // 1080 px screen with a 200 px view it lands at 880.
                    moveRound(DisplayUtils.getScreenWidth(context) - getWidth(), upY - touchStartY, startTop, startLeft);
                }
                // Treat as a click only if the finger stayed within the touch slop
                if (!ClickThrottle.isFastClick()) {
                    // touchRawX and touchRawY are last updated on move, so the tap test compares
                    // the down point with the last move point, not the release point.
                    if (Math.abs(downRawX - touchRawX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()
                            && Math.abs(downRawY - touchRawY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        ReportTracker.reportEvent("u_click_round_view", null);
                        onRoundClick();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Below the limit only a toast is shown. At the limit it records the tap time and stops the
     * countdown so the automatic claim cannot also fire, then shows login or requests the reward.
     */
    public void onRoundClick() {
        if (currentCount >= circleLimit) {
            lastClickTime = System.currentTimeMillis();
            stopCountdown();
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                DialogFactory.showWxLoginDialog(context, true);
            } else {
                requestShowRedReward();
                lottieView.cancelAnimation();
                lottieView.setVisibility(View.GONE);
                redIcon.setVisibility(View.VISIBLE);
                hideView(guideView);
            }
        } else {
            Toast.makeText(context, "转满3圈领取大额红包哦~", Toast.LENGTH_SHORT).show();
        }
    }

    // Moves the view by the given offset, keeping it inside the screen
    private void moveRound(int dx, int dy, int startTop, int startLeft) {
        // Positions the view through RelativeLayout margins, so its parent must give it
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        int top = startTop + dy;
        int screenHeight = DisplayUtils.getScreenHeight(context) - getMeasuredHeight();
        int left = startLeft + dx;
        // Bounds are the screen size minus the measured size; on a 1080 px wide screen with a 200
        // px wide view the left margin stays within 0 to 880.
        int screenWidth = DisplayUtils.getScreenWidth(context) - getMeasuredWidth();
        if (left < 0) {
            left = 0;
        } else if (left > screenWidth) {
            left = screenWidth;
        }
        if (top < 0) {
            top = 0;
        } else if (top > screenHeight) {
            top = screenHeight;
        }
        layoutParams.topMargin = top;
        layoutParams.leftMargin = left;
        setLayoutParams(layoutParams);
    }

    /**
     * Applies the saved margins from the user data file. A saved top of 0 counts as unset and
     * falls back to a default that depends on dmsyFlag: two thirds of the screen height minus 60
     * dp in s0, otherwise one third plus 30 dp. On a 1800 px screen the s0 default is 1200 px
     * minus 60 dp.
     */
    public void restorePosition() {
        int savedTopMargin = SharedPrefsUtils.getInt("file_user_data", "key_round_top", 0);
        int savedLeftMargin = SharedPrefsUtils.getInt("file_user_data", "key_round_left", 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (savedTopMargin != 0) {
            layoutParams.topMargin = savedTopMargin;
        } else {
            if (RemoteConfig.dmsyFlag.equals("s0")) {
                layoutParams.topMargin = DisplayUtils.getScreenHeight(context) / 3 * 2 - DisplayUtils.dp2px(context, 60);
            } else {
                layoutParams.topMargin = DisplayUtils.getScreenHeight(context) / 3 + DisplayUtils.dp2px(context, 30);
            }
        }
        // The left margin is applied as read, so an unset value puts the view at the left edge.
        layoutParams.leftMargin = savedLeftMargin;
        setLayoutParams(layoutParams);
    }

    /**
     * Returns the margin set by moveRound or restorePosition; getLeftMargin does the same for the
     * left side.
     */
    public int getTopMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        return params.topMargin;
    }

    public int getLeftMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        return params.leftMargin;
    }
}
