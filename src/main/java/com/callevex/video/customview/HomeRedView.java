/*
 * Runs a three-round progress wheel whose three straight bars fill one after another, while reward
 * numbers in three text slots grow from a server-supplied list of three values. State is shared
 * across all methods: completedRounds and currentRound decide which bar runs, pauses or resumes,
 * and rewardList and redCircleLimit come first from UserInfoManager and RemoteConfig and later
 * from the server. After each bar ends, submitRoundUpdate reports the round. Once completedRounds
 * reaches redCircleLimit, the final value pulses and a countdown starts; its finish or a click
 * calls fetchRedReward, whose dialog result goes to submitPublicReward. A successful
 * submitPublicReward resets the wheel to round one.
 */
package com.callevex.video.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.home.play.entity.BlessingEntity;

import com.liquid.box.BaseApplication;
import app.util.AppForegroundManager;
import app.util.ReportTracker;
import app.util.ApiCallback;
import app.util.RemoteConfig;
import app.util.ClickThrottle;
import app.util.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import app.util.SharedPrefsUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.SafeSdkUtils;
import app.util.SoundPlayer;
import app.util.UserInfoManager;
import app.util.DialogFactory;
import app.util.WithdrawManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转盘view
 */
public class HomeRedView extends RelativeLayout implements AppForegroundManager.ForegroundListener {

    private Context context;
    private LottieAnimationView lottieView;
    private StraightProgressView progressFirst;          //第一圈
    private StraightProgressView progressSecond;         //第二圈
    private StraightProgressView progressThird;          //第三圈
    private TextView rewardText;                         //第一圈奖励
    private TextView rewardText2;                        //第二圈奖励
    private TextView rewardText3;                        //第三圈奖励
    /**
     * Shows the same number as rewardText3. It is the view that pulses once every round is
     * complete, and rewardText3 is hidden while it shows.
     */
    private TextView animRewardText;                        //第三圈奖励（动画时显示的）
    private ImageView guideImage;
    private ImageView tipImage;
    private CountDownTimer countDownTimer;
    /**
     * Expected to hold three values. Each onProgress renders nothing unless the size is at least
     * 3, and every displayed number is a value times 10000, truncated to an int.
     */
    private List<Double> rewardList;
    /**
     * Loaded from UserInfoManager, raised by one at the end of each bar, and reset to 0 after a
     * successful public reward. Compared with redCircleLimit to decide whether the reward can be
     * claimed.
     */
    private int completedRounds = 0;         //完成圈数
    /**
     * Starts as the remote config value. It is replaced by the server's red_circle_limit after
     * each successful public reward.
     */
    private int redCircleLimit = RemoteConfig.redCircleLimit;       //红包包圈数
    /**
     * Overwritten on each countdown tick, so resumeCountDown restarts from the last reported
     * remaining time, not from the full duration.
     */
    private long remainingMillis = RemoteConfig.redRewardForcedTime * 1000; // 记录剩余的时间
    /**
     * Read by the countdown's onFinish, which skips its own claim if a click happened within the
     * last 500 ms.
     */
    private long lastClickTime = 0;  // 上次点击时间
    /**
     * Timestamps for the 10-second throttles in fetchRedReward and submitRoundUpdate. Zero means
     * no request has been sent yet.
     */
    private long lastFetchTime = 0;
    private long lastUpdateTime = 0;
    private boolean  showExtractCashGuide;
    /**
     * When false, onAppResume leaves the active bar paused. A successful round update sets it back
     * to true and resumes the bar itself.
     */
    private boolean proStart = true;          //滚动条是否自动开启
    /**
     * Holds 1 to 3 and picks the single bar that pause, resume and the round-update callback act
     * on.
     */
    private int currentRound = 1;                     //当前圈数
    /**
     * Taken from UserInfoManager and cleared the first time the guide pulses, so the guide image
     * pulses at most once per view.
     */
    private boolean guideNeeded;

    /**
     * When false, a successful fetchRedReward response is dropped before any dialog is shown.
     */
    private boolean roundVisible = true;

    public void setRoundVisible(boolean roundVisible) {
        this.roundVisible = roundVisible;
    }

    /**
     * Setting false keeps app-resume from restarting the bar until a successful submitRoundUpdate
     * sets it true again.
     */
    public void setIsProStart(boolean pro) {
        proStart = pro;
    }

    /**
     * This constructor neither inflates the layout nor registers for foreground events, so every
     * child view field stays null and no round logic runs.
     */
    public HomeRedView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Registers for app foreground events before building the views. The matching removal happens
     * in onDetachedFromWindow.
     */
    public HomeRedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        AppForegroundManager.getInstance().addListener(this);
        initViews();
    }

    /**
     * Resumes only the bar of the current round, and only while proStart allows it. The null
     * checks cover a view built with the one-argument constructor.
     */
    @Override
    public void onAppResume() {
        if (proStart) {
            if (currentRound == 1 && progressFirst != null) {
                progressFirst.resume();
            }
            if (currentRound == 2 && progressSecond != null) {
                progressSecond.resume();
            }
            if (currentRound == 3 && progressThird != null) {
                progressThird.resume();
            }
        }
    }

    /**
     * Pauses just the current round's bar, so bars for finished or future rounds keep their set
     * progress.
     */
    @Override
    public void onAppPause() {
        if (currentRound == 1 && progressFirst != null) {
            progressFirst.pause();
        }
        if (currentRound == 2 && progressSecond != null) {
            progressSecond.pause();
        }
        if (currentRound == 3 && progressThird != null) {
            progressThird.pause();
        }
    }

    @Override
    public void onAppStop() {
        // Stopping only pauses the current bar, just like onAppPause. The bar can still be
        // resumed later.
        if (currentRound == 1 && progressFirst != null) {
            progressFirst.pause();
        }
        if (currentRound == 2 && progressSecond != null) {
            progressSecond.pause();
        }
        if (currentRound == 3 && progressThird != null) {
            progressThird.pause();
        }
    }

    /**
     * Unregistering and cancelling the timer here stops foreground callbacks and the countdown's
     * onFinish from acting on a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppForegroundManager.getInstance().removeListener(this);
        cancelCountDown();
    }

    /**
     * Inflates and binds the children, then restores saved progress. The end and progress
     * listeners are attached before any bar is started so that no callback is missed, and only
     * then is the starting round chosen.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_red_view, this);
        lottieView = findViewById(R.id.lottie);
        progressFirst = findViewById(R.id.straight_progress1);
        progressSecond = findViewById(R.id.straight_progress2);
        progressThird = findViewById(R.id.straight_progress3);
        guideImage = findViewById(R.id.iv_guide);
        rewardText = findViewById(R.id.tv_reward);
        rewardText2 = findViewById(R.id.tv_reward2);
        rewardText3 = findViewById(R.id.tv_reward3);
        animRewardText = findViewById(R.id.tv_anim_reward);
        tipImage = findViewById(R.id.iv_tip);
        findViewById(R.id.red_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle drops rapid repeat taps, so each accepted tap reports one event
                // and runs one claim attempt.
                if (!ClickThrottle.isFastClick()) {
                    ReportTracker.reportEvent("u_click_home_red_view", null);
                    onRewardClicked();
                }
            }
        });
        UserInfoManager record = UserInfoManager.getInstance();
        guideNeeded = record.needShowRoundGuide();
        // Rounds finished in an earlier session. Each finished round's slot gets the same icon
        // background that its bar's end listener sets.
        completedRounds = record.getRoundCount();
        //过完两圈
        if (completedRounds >= 2) {
            rewardText.setBackgroundResource(R.drawable.red_wx_icon);
            rewardText2.setBackgroundResource(R.drawable.red_wx_icon);
        } else if (completedRounds == 1) {
            rewardText.setBackgroundResource(R.drawable.red_wx_icon);
        }
        rewardList = record.getRedRewardList();
        progressFirst.setAnimationEndListener(new StraightProgressView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // currentRound moves to 2 before the async update is sent. Its success callback
                // then resumes bar two, and onRewardCash receives type 1.
                completedRounds++;
                currentRound = 2;
                submitRoundUpdate(0);
                // The round duration comes from remote config in seconds and is converted to
                // milliseconds.
                progressSecond.start(RemoteConfig.redCircleTime * 1000);
                rewardText.setText("");
                rewardText.setBackgroundResource(R.drawable.red_wx_icon);
            }

            @Override
            public void onProgress(float progress) {
                if (rewardList != null && rewardList.size() >= 3) {
                    // Round one fills slot one fully, slot two to half and slot three to a third.
                    // For example, with [0.3, 0.2, 0.6] at progress 0.5 the slots read 1500, 500
                    // and 1000.
                    rewardText.setText(String.valueOf(new BigDecimal(rewardList.get(0) * 10000 * progress).intValue()));
                    rewardText2.setText(String.valueOf(new BigDecimal(rewardList.get(1) * 10000 / 2 * progress).intValue()));
                    rewardText3.setText(String.valueOf(new BigDecimal(rewardList.get(2) * 10000 / 3 * progress).intValue()));
                    animRewardText.setText(String.valueOf(new BigDecimal(rewardList.get(2) * 10000 / 3 * progress).intValue()));
                }
            }
        });
        progressSecond.setAnimationEndListener(new StraightProgressView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // After this, currentRound is 3, so the round update's success resumes bar three,
                // and onRewardCash receives type 2.
                completedRounds++;
                currentRound = 3;
                submitRoundUpdate(0);
                progressThird.start(RemoteConfig.redCircleTime * 1000);
                rewardText2.setText("");
                rewardText2.setBackgroundResource(R.drawable.red_wx_icon);
            }

            @Override
            public void onProgress(float progress) {
                if (rewardList != null && rewardList.size() >= 3) {
                    // Slot two starts from the half it reached in round one and grows to its full
                    // value. For example, 0.2 gives r2 = 1000, so the text runs from 1000 to 2000
                    // as progress goes from 0 to 1.
                    double r2 = rewardList.get(1) * 10000 / 2;
                    // Slot three continues from the third it reached in round one and ends at two
                    // thirds. For example, 0.6 gives 2000 rising to 4000.
                    double r3 = rewardList.get(2) * 10000 / 3;
                    double r33 = r3 + rewardList.get(2) * 10000 / 3 * progress;
                    rewardText2.setText(String.valueOf(new BigDecimal(r2 + r2 * progress).intValue()));
                    rewardText3.setText(String.valueOf(new BigDecimal(r33).intValue()));
                    animRewardText.setText(String.valueOf(new BigDecimal(r33).intValue()));
                }
            }
        });
        progressThird.setAnimationEndListener(new StraightProgressView.AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Final round: the slot text is replaced by the pulsing copy, which keeps the last
                // value set by onProgress. The one-time guide pulses next to it, and the forced
                // countdown starts after the round is reported.
                completedRounds++;
                rewardText3.setVisibility(GONE);
                playPulseAnimation(animRewardText);
                if (guideNeeded) {
                    guideNeeded = false;
                    playPulseAnimation(guideImage);
                }
                tipImage.setBackgroundResource(R.drawable.home_red_view_reward_bg);
                submitRoundUpdate(0);
                startCountDown(RemoteConfig.redRewardForcedTime * 1000);
            }

            @Override
            public void onProgress(float progress) {
                if (rewardList != null && rewardList.size() >= 3) {
                    // Slot three runs from two thirds to its full value. For example, 0.6 gives
                    // 4000 rising to 6000, the same 6000 that the restore path below shows.
                    double r3 = (rewardList.get(2) * 10000 / 3) * 2 + rewardList.get(2) * 10000 / 3 * progress;
                    rewardText3.setText(String.valueOf(new BigDecimal(r3).intValue()));
                    animRewardText.setText(String.valueOf(new BigDecimal(r3).intValue()));
                }
            }
        });
        // Restores a wheel that was already full when the view was built: all bars are set to
        // full, the full third value is shown (0.6 gives 6000), and the forced countdown starts at
        // once.
        if (completedRounds >= redCircleLimit) {
            tipImage.setBackgroundResource(R.drawable.home_red_view_reward_bg);
            rewardText3.setVisibility(GONE);
            if (rewardList != null && rewardList.size() >= 3) {
                animRewardText.setText(String.valueOf(new BigDecimal(rewardList.get(2) * 10000).intValue()));
            }
            playPulseAnimation(animRewardText);
            progressFirst.setProgress(1);
            progressSecond.setProgress(1);
            progressThird.setProgress(1);
            startCountDown(RemoteConfig.redRewardForcedTime * 1000);
        } else {
            tipImage.setBackgroundResource(R.drawable.home_red_view_tip_bg);
            // Resumes from the saved round. Any count of 3 or more that is still below the limit
            // matches no branch and starts no bar.
            if ((completedRounds) == 0) {
                currentRound = 1;
                progressFirst.start(RemoteConfig.redCircleTime * 1000);
            } else if (completedRounds == 1) {
                currentRound = 2;
                progressFirst.setProgress(1);
                progressSecond.start(RemoteConfig.redCircleTime * 1000);
            } else if (completedRounds == 2) {
                currentRound = 3;
                progressFirst.setProgress(1);
                progressSecond.setProgress(1);
                progressThird.start(RemoteConfig.redCircleTime * 1000);
            }
        }
    }

    /**
     * Used only to reset its expired tips just before each round update is posted.
     */
    private TitleView titleView;

    public void setTitleView(TitleView view)
    {
        titleView = view;
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(long millisInFuture) {
        // While RemoteConfig.reviewing is 1, no timer is created at all, so the reward is claimed
        // only by a click.
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        // Cancels any earlier timer so only one countdown can reach onFinish.
        cancelCountDown();
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                long currentTime = System.currentTimeMillis();
                long timeSinceLastClick = currentTime - lastClickTime;

                // Skips the automatic claim when a click came less than 500 ms earlier. For
                // example, a click at t followed by a finish at t+300 does nothing, because the
                // click path already claimed.
                if (lastClickTime == 0 || timeSinceLastClick > 500) {
                    // The claim runs only at the limit. Without a login it shows the login dialog,
                    // otherwise it hides the pulse views and requests the reward.
                    if (completedRounds >= redCircleLimit) {
                        if (!UserInfoManager.getInstance().isLoggedIn()) {
                            DialogFactory.showWxLoginDialog(context, true);
                        } else {
                            EventBus.getDefault().post(new MessageEvent(3,"gone"));
                            fetchRedReward();
                            rewardText3.setVisibility(VISIBLE);
                            hideView(animRewardText);
                            hideView(guideImage);
                        }
                    }
                }
                // The timer is cancelled even when no claim ran. A later resumeCountDown starts a
                // new one from remainingMillis.
                cancelCountDown();
            }
        }.start();
    }
    /**
     * Leaves the field pointing at the stopped timer. startCountDown replaces it the next time.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
    /**
     * Restarts from the last tick value. Before any tick this is the full forced time taken from
     * remote config.
     */
    public void resumeCountDown() {
        startCountDown(remainingMillis);
    }
    /**
     * Reports a finished round to the server. With no network the report is dropped. Because
     * lastUpdateTime is set before the request, a second call within 10 s is dropped even if the
     * first failed; calls at 0 s and 9 s send only one. A blessingKey of 0, which every call here
     * passes, sends an empty JSON object.
     */
    public void submitRoundUpdate(int blessingKey) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime < 10000 && lastUpdateTime != 0) {
            return;
        }
        lastUpdateTime = currentTime;
        HashMap<String, Object> params = new HashMap<>();
        if(blessingKey!=0){
            params.put("blessing_key", blessingKey);
            params.put("count", 1);
        }
        if(titleView!=null){
            titleView.resetExpiredTips();
        }
        // The params are sent as JSON in a single business_data field, AES-encrypted when remote
        // config enables it.
        String businessData = new Gson().toJson(params);
        if (RemoteConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest request = RetrofitHttpManager.post("https://game-api.example/game/update_red")
                .params("business_data",businessData);
        request.execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Logger.info("task", "task rewardCoin=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 1 is handled. Any other code, and onError, leave the bar as it is
                    // until proStart or app-resume restarts it.
                    if (code == 1) {
                        ReportTracker.reportEvent("round_update_end", null);
                        JSONObject result = jsonObject.optJSONObject("data");
                        // If data or reward is missing, the exception is swallowed by the catch
                        // below and none of the following steps run.
                        double cash = result.optJSONObject("reward").optDouble("cash");
                        String scrollMsg = result.optString("scroll_msg");
                        if(scrollMsg!=null && !"".equals(scrollMsg)&&roundListener!=null){
                            roundListener.onScrollMessage(scrollMsg);
                        }
                        UserInfoManager.getInstance().addCash(cash);
                        if (cash != 0 && RemoteConfig.smallCircleFlag.equals("s1")&&roundListener!=null) {
                            // The type is 1 when bar two is now running, and 2 in every other
                            // case, so both the round-two and round-three updates give 2.
                            roundListener.onRewardCash(cash,currentRound==2?1:2);
                        }
                        SoundPlayer.getInstance().play(getContext(), R.raw.round_repart);
                        // Sets proStart back to true and resumes the current bar, even if
                        // setIsProStart(false) had stopped onAppResume from doing so.
                        proStart = true;
                        //继续开始进度
                        if (currentRound == 1 && progressFirst != null) {
                            progressFirst.resume();
                        } else if (currentRound == 2 && progressSecond != null) {
                            progressSecond.resume();
                        } else if (currentRound == 3 && progressThird != null) {
                            progressThird.resume();
                        }
                        // This check is delayed by 500 ms so it reads the balance after addCash
                        // above.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                UserInfoManager record = UserInfoManager.getInstance();
                                // Gold coins divided by 10000 and truncated to two decimals. For
                                // example, 123456 coins gives 12.3456 and then 12.34. Dividing by
                                // 10000 always ends in a finite decimal, so divide without a scale
                                // cannot throw.
                                BigDecimal balance = new BigDecimal(record.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, RoundingMode.DOWN);
                                // Auto-withdraw runs only when zdtxsyFlag is "s1", the balance
                                // reaches the user's threshold and auto-withdraw is enabled.
                                if (RemoteConfig.zdtxsyFlag.equals("s1") && balance.floatValue() >= record.getAutoWithdrawThreshold() && record.isAutoWithdrawEnabled()) {
                                    if (UserInfoManager.getInstance().isLoggedIn() && !UserInfoManager.getInstance().isGuest()) {
                                        WithdrawManager.withdraw(context,balance.setScale(2, RoundingMode.DOWN).floatValue(),
                                                "999",
                                                "gold_coin",
                                                0,true);
                                    } else {
                                        // A user who is not logged in, or is a guest, sees the
                                        // dialog once: the preference is set to false before the
                                        // dialog opens.
                                        if (SharedPrefsUtils.getBoolean("file_user_data", "key_show_auto_login", true)) {
                                            SharedPrefsUtils.putBoolean("file_user_data", "key_show_auto_login", false);
                                            DialogFactory.showAutoWithdrawSuccessDialog(context,balance.setScale(2, RoundingMode.DOWN).floatValue(), true);
                                        }
                                    }
                                }
                            }
                        },500);
                    }
                } catch (Exception e) {

                }
            }


            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * 领取转满后的红包奖励并弹出奖励弹窗
     */
    public void fetchRedReward() {
        // The whole method does nothing unless sszszqFlag is "s1". Both the countdown finish and a
        // click reach this point.
        if(RemoteConfig.sszszqFlag.equals("s1")) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastFetchTime < 10000 && lastFetchTime != 0) {
                return;
            }
            // While another withdraw dialog is open, the claim is deferred through pendingRewardSend.
            // The throttle time is not updated, so a later retry is not blocked.
            if (DialogFactory.morrowShown) {
                DialogFactory.pendingRewardSend = true;
                return;
            }
            // The 10-second throttle starts only when a request really goes out, after the network
            // and dialog checks have passed.
            lastFetchTime = currentTime;
            PostRequest request = RetrofitHttpManager.post("https://game-api.example/game/show_red_reward");
            request.execute(new ApiCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Logger.info("task", "task rewardCoin=" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if (code == 1 ) {
                            // The response has already been consumed on the server, so a hidden
                            // wheel drops the reward dialog rather than deferring it.
                            if (!roundVisible) {
                                return;
                            }
                            JSONObject result = jsonObject.optJSONObject("data");
                            boolean adFlag = result.optBoolean("ad_video_flag");
                            double cash = result.optDouble("cash");
                            double videoCash = result.optDouble("video_cash");
                            long goldCoin = result.optLong("gold_coin");
                            int firstBigRed = result.optInt("first_big_red");
                            // With blessingFlag "s0" the video dialog opens. Otherwise the word
                            // dialog opens with the parsed blessing list. Both send onReward to
                            // submitPublicReward as a video claim and onSkip as a non-video claim.
                            if (RemoteConfig.blessingFlag.equals("s0")) {
                                DialogFactory.showRoundVideoDialog(
                                        context,
                                        "round",
                                        adFlag,
                                        videoCash,
                                        goldCoin,
                                        cash,
                                        firstBigRed==1,
                                        new DialogFactory.RewardListener() {
                                            @Override
                                            public void onReward(String cpm, String ad_id, String ad_source, boolean ad_close, boolean is_app) {
                                                submitPublicReward(true, cpm, ad_id, ad_source, ad_close, is_app);
                                            }

                                            @Override
                                            public void onSkip() {
                                                submitPublicReward(false, "", "", "", false, false);
                                            }
                                        }

                                );
                            } else {
                                JSONArray blessingArray = result.optJSONArray("blessing");
                                List<BlessingEntity> blessingEntityList = com.alibaba.fastjson.JSONObject.parseArray(blessingArray.toString(), BlessingEntity.class);

                                DialogFactory.showRoundVideoWordDialog(
                                        context,
                                        blessingEntityList,
                                        adFlag,
                                        goldCoin,
                                        cash,
                                        new DialogFactory.RewardListener() {
                                            @Override
                                            public void onReward(String cpm, String ad_id, String ad_source, boolean ad_close, boolean is_app) {
                                                submitPublicReward(true, cpm, ad_id, ad_source, ad_close, is_app);
                                            }

                                            @Override
                                            public void onSkip() {
                                                submitPublicReward(false, "", "", "", false, false);
                                            }
                                        }
                                );
                            }
                        } else {
                            // For code -103 the user info is refreshed and the bar that matches
                            // the server's round count is restarted, using the same mapping as
                            // initViews.
                            if (jsonObject.optInt("code") == -103) {
                                UserInfoManager.getInstance().refreshUserInfo(new UserInfoManager.UserInfoListener() {
                                    @Override
                                    public void onUserInfoUpdated(boolean success) {
                                        completedRounds = UserInfoManager.getInstance().getRoundCount();
                                        if (completedRounds == 0) {
                                            currentRound = 1;
                                            progressFirst.start(RemoteConfig.redCircleTime * 1000);
                                        } else if (completedRounds == 1) {
                                            currentRound = 2;
                                            progressFirst.setProgress(1);
                                            progressSecond.start(RemoteConfig.redCircleTime * 1000);
                                        } else if (completedRounds == 2) {
                                            currentRound = 3;
                                            progressFirst.setProgress(1);
                                            progressSecond.setProgress(1);
                                            progressThird.start(RemoteConfig.redCircleTime * 1000);
                                        }
                                    }
                                });
                            } else {
                                String msg = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }


                @Override
                public void onError(ApiException e) {
                    // Network and API failures show the exception message as a long toast through
                    // the application context.
                    Toast.makeText(BaseApplication.getHostContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Claims the reward and resets the wheel. Ad details are sent only for a video claim.
     * activity_num takes the value SafeSdkUtils.incrementAdCount returns for today's date on each
     * call that passes the network check.
     */
    public void submitPublicReward(boolean isVideo, String cpm, String ad_id, String ad_source, boolean ad_close, boolean is_app) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_video", isVideo);
        if (isVideo) {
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
        String businessData = new Gson().toJson(params);
        if (RemoteConfig.encryptEnabled) {
            businessData = AesUtils.encrypt(businessData);
        }
        PostRequest request = RetrofitHttpManager.post("https://game-api.example/game/public_reward")
                .params("business_data",businessData);
        request.execute(new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Logger.info("round", "getReward=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // On success the wheel resets. The circle limit and next reward list come from
                    // the response, and the old list is kept when next_red_reward_list is absent.
                    if (code == 1) {
                        //隐藏转盘百分百
                        tipImage.setBackgroundResource(R.drawable.home_red_view_tip_bg);
                        //刷新数据
                        JSONObject result = jsonObject.optJSONObject("data");
                        double cash = result.optDouble("cash");
                        long gold_coin = result.optLong("gold_coin");
                        redCircleLimit = result.optInt("red_circle_limit");
                        showExtractCashGuide = result.optBoolean("show_extract_cash_guide");
                        JSONArray jsonArray = result.optJSONArray("next_red_reward_list");
                        if (jsonArray != null) {
                            rewardList.clear();
                            rewardList = com.alibaba.fastjson.JSONObject.parseArray(jsonArray.toString(), Double.class);
                        }
                        //重置红包转盘
                        guideNeeded = false;
                        rewardText.setBackgroundResource(R.drawable.red_icon);
                        rewardText2.setBackgroundResource(R.drawable.red_icon);
                        // Bars two and three are cleared before bar one starts. If the app is in
                        // the background, bar one is paused at once, which matches what onAppPause
                        // would have done.
                        completedRounds = 0;
                        currentRound = 1;
                        progressSecond.setProgress(0);
                        progressThird.setProgress(0);
                        progressFirst.start(RemoteConfig.redCircleTime * 1000);
                        if (!AppForegroundManager.getInstance().isForeground()) {
                            progressFirst.pause();
                        }
                        UserInfoManager record = UserInfoManager.getInstance();
                        record.addCash(cash);
                        record.addGoldCoins(gold_coin);
                        // A skipped claim, or blessingFlag "s0", posts a type-1 event carrying
                        // only the nonzero amounts. When cash and gold are both zero, no event is
                        // posted.
                        if (RemoteConfig.blessingFlag.equals("s0") || !isVideo) {
                            if (cash != 0 && gold_coin != 0) {
                                EventBus.getDefault().post(new LottieRedMessageEvent(1, cash, gold_coin));
                            } else if (cash != 0) {
                                EventBus.getDefault().post(new LottieRedMessageEvent(1, cash, 0L));
                            } else if (gold_coin != 0) {
                                EventBus.getDefault().post(new LottieRedMessageEvent(1, 0.0, gold_coin));
                            }
                            // The extract-cash guide event is posted only when the server asks for
                            // it and the bound account is not an empty string.
                            if (showExtractCashGuide && !"".equals(UserInfoManager.getInstance().getBoundAccount())) {
                                EventBus.getDefault()
                                        .post(new MessageEvent(1));
                            }
                        } else {
                            JSONArray blessingArray = result.optJSONArray("blessing");
                            List<BlessingEntity> blessingEntityList = com.alibaba.fastjson.JSONObject.parseArray(blessingArray.toString(), BlessingEntity.class);
                            if (blessingEntityList != null && blessingEntityList.size() > 0) {
                                int total = 0;
                                // Counts for ids 1 to 4 are stored one by one, but total adds
                                // every entry. For example, id 1 with count 1 and id 5 with count
                                // 2 store only the first count, and total is 3.
                                for (int i = 0; i < blessingEntityList.size(); i++) {
                                    if (blessingEntityList.get(i).getId()==1) {
                                        record.setWordCount1(blessingEntityList.get(i).getCount());
                                    } else if (blessingEntityList.get(i).getId()==2) {
                                        record.setWordCount2(blessingEntityList.get(i).getCount());
                                    } else if (blessingEntityList.get(i).getId()==3) {
                                        record.setWordCount3(blessingEntityList.get(i).getCount());
                                    } else if (blessingEntityList.get(i).getId()==4) {
                                        record.setWordCount4(blessingEntityList.get(i).getCount());
                                    }
                                    total += blessingEntityList.get(i).getCount();
                                }
                                EventBus.getDefault().post(new LottieRedMessageEvent(2, gold_coin, blessingEntityList, total));
                            }
                        }
                    } else {
                        String msg = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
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
     * The pulse repeats until hideView cancels it, running from 1.0 to 1.15 and back every 500 ms.
     * bringToFront keeps the enlarged view above its siblings.
     */
    private void playPulseAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet pulseSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);
        // Only the two child animators repeat forever. The set's 500 ms duration is applied to
        // each child, so one pulse lasts 500 ms.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        pulseSet.setDuration(500);
        pulseSet.setInterpolator(new DecelerateInterpolator());
        pulseSet.play(scaleX).with(scaleY);
        view.bringToFront();
        pulseSet.start();
        // The set is kept in the tag for hideView. Calling this again on the same view overwrites
        // the tag while the earlier set keeps running.
        view.setTag(pulseSet);
    }

    private void hideView(View view) {
        // Only a visible view is touched. The AnimatorSet that playPulseAnimation kept in its tag
        // is cancelled too, since clearAnimation does not stop it.
        if (view.getVisibility() == View.VISIBLE) {
            if (view.getTag() instanceof AnimatorSet) {
                ((AnimatorSet) view.getTag()).cancel();
            }
            view.clearAnimation();
            view.setVisibility(GONE);
        }
    }


    /**
     * Below the limit, a tap only shows a toast. At the limit, the click time is recorded and the
     * countdown is cancelled so onFinish cannot claim a second time. A user who is not logged in
     * gets the login dialog and no request.
     */
    public void onRewardClicked() {
        if (completedRounds >= redCircleLimit) {
            // 记录点击时间
            lastClickTime = System.currentTimeMillis();
            cancelCountDown();
            if (!UserInfoManager.getInstance().isLoggedIn()) {
                DialogFactory.showWxLoginDialog(context,true);
            } else {
                fetchRedReward();
                rewardText3.setVisibility(VISIBLE);
                hideView(animRewardText);
                hideView(guideImage);
            }
        } else {
            Toast.makeText(context, "转满3圈领取大额红包哦~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Optional. Each call site checks it for null, so leaving it unset only skips the callbacks.
     */
    private RoundListener roundListener;
    public void setRoundListener(RoundListener listener){
        this.roundListener=listener;
    }
    /**
     * onRewardCash receives the round's cash and type 1 or 2 from submitRoundUpdate.
     * onScrollMessage receives only a non-empty scroll_msg.
     */
    public interface RoundListener {
        void onRewardCash(double cash,int type);
        void onScrollMessage(String content);
    }
    /**
     * The layout params must already be RelativeLayout.LayoutParams, or the cast throws. A saved
     * nonzero top margin wins. Otherwise dmsyFlag "s0" places the view at two thirds of the screen
     * height minus 60dp, and any other value places it at one third plus 30dp. For example, a
     * height of 1920 gives 1280 before the dp offset.
     */
    public void applyTopMargin() {
        int topMargin = SharedPrefsUtils.getInt("file_user_data", "key_round_top", 0);
        int leftMargin = SharedPrefsUtils.getInt("file_user_data", "key_round_left", 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if(topMargin!=0) {
            params.topMargin = topMargin;
        }else{
            if(RemoteConfig.dmsyFlag.equals("s0")){
                params.topMargin = DisplayUtils.getScreenHeight(context) / 3 * 2 - DisplayUtils.dp2px(context, 60);
            }else {
                params.topMargin = DisplayUtils.getScreenHeight(context) / 3 + DisplayUtils.dp2px(context, 30);
            }
        }
        // The left margin is always taken from preferences and defaults to 0.
        params.leftMargin = leftMargin;
        setLayoutParams(params);
    }
    /**
     * Same cast precondition as applyTopMargin. Returns whatever margin is currently in the
     * params, saved or computed.
     */
    public int getTopMargin(){
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        return params.topMargin;
    }
    public int getLeftMargin(){
        RelativeLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        return params.leftMargin;
    }
}
