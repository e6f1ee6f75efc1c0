/*
 * Runs a video screen overlaid with reward widgets: a round countdown view, a barrage view with an
 * on/off toggle saved in shared preferences, a repeating gold badge with its own countdown, and
 * reward toasts with flying cash and coin icons. Input arrives through EventBus subscriptions and
 * UserInfoManager account callbacks, both registered in onCreateView and removed in onDestroy.
 * Visibility and lifecycle callbacks stop and resume the round countdown and the barrage, and
 * onPause saves the round view's margins. When RemoteConfig.reviewing is 1 the reward widgets are
 * not set up and hideMarket hides them.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsScene;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;

import app.util.AppForegroundManager;
import app.util.ClickThrottle;
import app.util.DialogFactory;
import app.util.DisplayUtils;
import app.util.TimeFormatter;
import org.greenrobot.eventbus.EventBus;
import app.util.GuideBuilder;
import app.util.GuideController;
import app.util.GuideHighlight;
import app.util.GuideOptions;
import app.util.OnLayoutCallback;
import app.util.MessagePoster;
import app.util.RemoteConfig;
import app.util.ReportTracker;
import app.util.SharedPrefsUtils;
import app.util.SoundPlayer;
import org.greenrobot.eventbus.Subscribe;
import app.util.UserInfoManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:极速模式视频界面
 **/

public class KsVideoFragment extends BaseFragment implements View.OnClickListener, UserInfoManager.AccountListener {

    private RelativeLayout rewardGoldToast, rewardCashToast, rlGold, rlCashAnim, rlGoldAnim;
    private View rootView;
    private ImageView cashImg, coinImg;
    /**
     * Receives the visibility hint and the resume/pause calls forwarded from this fragment; those
     * forwarding calls check it for null first.
     */
    private Fragment mDrawFragment;
    private BarrageView2 barrageView;
    private ImageView checkboxIcon;
    private RelativeLayout titleRight, titleLeft;
    /**
     * Only one gold timer runs at a time: goldDownTimer cancels the previous one before replacing
     * it, and onDestroy cancels whatever is left.
     */
    private CountDownTimer goldCountDownTimer;
    private TextView tvToastCash, tvToastGold, tvToastCash2, tvToastGold2, tvGoldTime;
    /**
     * Holds the last remaining time reported by the badge's show phase. It starts at 0 and keeps
     * its last value after that phase ends. onClick passes it to the dialog minus one second, so a
     * last tick of 45000 ms gives the dialog 44000 ms.
     */
    private long millisTime = 0;
    private static final String TAG = "KsVideoFragment";
    private RoundView roundView;
    private TitleView mTitleView;
    private TextView tvGuideTip;
    /**
     * Bound to the main looper, so the delayed withdraw guide runs on the UI thread whichever
     * thread creates the fragment.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private LinearLayout rewardToast;
    private ImageView ivCash, ivGold, ivCashIcon2, ivGoldIcon2;
    private boolean isPause = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EventBus and account listeners registered here are removed in onDestroy, not when
        // the view is destroyed. The new-user dialog is requested before initView looks up any
        // views.
        rootView = inflater.inflate(R.layout.fragment_ks_video, container, false);
        new KsScene.Builder(90009005L).build();
        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().addListener(this);

        showNewUserGuideDialog();
        initView();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mDrawFragment != null) {
            mDrawFragment.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser && roundView != null) {
            roundView.resumeCountdown();
        } else if(!isVisibleToUser && roundView != null){
            roundView.stopCountdown();
            AppForegroundManager.getInstance().pause();
            DialogFactory.dismissRoundDialogs();
        }
        if(roundView != null){
            roundView.setRoundVisible(isVisibleToUser);
        }
    }

    private void initDrawWidget() {

    }

    private void initView() {
        initDrawWidget();
        // rl_gold's click is handled by this fragment's onClick. The views looked up below are
        // used by the event handlers later on.
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        mTitleView = rootView.findViewById(R.id.title_view_top);
        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);
        rlGold = rootView.findViewById(R.id.rl_gold);
        rlGold.setOnClickListener(this);
        tvGoldTime = rootView.findViewById(R.id.tv_gold_time);
        tvGuideTip = rootView.findViewById(R.id.tv_guide_tip);
        // The gold cycle, the barrage and roundView are set up only when reviewing is 0. For any
        // other value roundView stays null, and the null checks elsewhere skip it.
        if (RemoteConfig.reviewing == 0){
            gold();
            initBarrageView();
            roundView = rootView.findViewById(R.id.round_view);
            roundView.restorePosition();

            if (UserInfoManager.getInstance().isNewUser()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGuideTip.getLayoutParams();
                // Places the tip about two thirds of the way down the screen, lifted by 120 dp.
                // The division is done in integers first. For example, a height of 1920 and a
                // density of 3 give 1920/3*2 - 360 = 920 px.
                layoutParams.topMargin = DisplayUtils.getScreenHeight(getActivity())/3*2 - DisplayUtils.dp2px(getActivity(), 120.0F);
                tvGuideTip.setLayoutParams(layoutParams);
                // The text is HTML, so part of it is shown in red through Html.fromHtml in
                // roundTip.
                roundTip("转圈赚钱  满3圈<font color=#F31D28>提现</font>");
            }
        }

        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);
        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);
        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);

        // Runs last, so views that were just set up are hidden again when reviewing is 1.
        hideMarket();
    }

    private void initBarrageView() {
        if (RemoteConfig.reviewing == 1) return;

        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        // A missing preference counts as on, so the barrage is shown by default.
        boolean barrageStatus = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (barrageStatus) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps, so one gesture cannot flip the state twice.
                if (ClickThrottle.isFastClick()) return;
                // Reads the preference again instead of keeping a field, so this toggle and
                // onResume always agree on the saved state.
                boolean barrageStatus = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (barrageStatus) {
                    ReportTracker.reportEvent("b_click_barrage_close", null);
                    barrageView.stop();
                    barrageView.setVisibility(View.INVISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SharedPrefsUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    ReportTracker.reportEvent("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SharedPrefsUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * 金币倒计时
     */
    private void gold() {
        // Runs a two-phase cycle. The badge first stays hidden for mainSsTtl seconds, then shows
        // for mainSsShowTime seconds with a countdown, then hides, and gold() starts over. The
        // coin count is checked at the start of each cycle, so a balance of 0 ends the cycle. For
        // example, with values of 60 and 30 the badge is hidden for 60 s, visible for 30 s, and
        // the cycle repeats.
        long coinCount = UserInfoManager.getInstance().getGoldCoins();
        if ( coinCount > 0) {
            goldDownTimer(RemoteConfig.mainSsTtl * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    rlGold.setVisibility(View.VISIBLE);
                    // Starting the show phase replaces the shared timer from inside the finished
                    // wait timer's callback. Cancelling that finished timer here has no further
                    // effect.
                    goldDownTimer(RemoteConfig.mainSsShowTime * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            millisTime = millisUntilFinished;
                            // The text shows whole remaining seconds, so a tick at 29500 ms shows
                            // formatColon(29).
                            tvGoldTime.setText(TimeFormatter.formatColon(millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            rlGold.setVisibility(View.GONE);
                            gold();
                        }
                    });
                }
            });
        }
    }

    /**
     * Reuses the single goldCountDownTimer field with a one-second tick interval. The callback may
     * be null, in which case the timer runs without visible effect.
     */
    public void goldDownTimer(int millisTime, FastPlayVideoFragment.GoldTimerCallback callback) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(millisTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }.start();
    }

    /**
     * The literal text "gone" hides the tip. Any other text is set and positioned in a posted
     * runnable, because the tip's width and height are only reliable after layout.
     */
    public void roundTip(String text) {
        if (RemoteConfig.reviewing == 1) return;
        if (tvGuideTip == null || roundView == null) return;
        if (text.equals("gone")) {
            tvGuideTip.setVisibility(View.INVISIBLE);
            return;
        }
        tvGuideTip.post(new Runnable() {
            @Override
            public void run() {
                tvGuideTip.setText(Html.fromHtml(text));
                // A top of 0 leaves the tip's Y unchanged. Otherwise the tip sits just above the
                // round view, overlapping it by 10 dp.
                if (roundView.getTop() != 0) {
                    tvGuideTip.setY(roundView.getTop() - tvGuideTip.getHeight() + DisplayUtils.dp2px(getActivity(), 10.0F));
                }
                // Round view at the left edge puts the tip at x=0 with the left background.
                // Otherwise the tip is aligned 25 dp from the right edge: a screen width of 1080,
                // a tip width of 400 and a density of 3 give 1080-400-75 = 605.
                if (roundView.getLeft() == 0) {
                    tvGuideTip.setX(0);
                    tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg);
                } else {
                    tvGuideTip.setX(DisplayUtils.getScreenWidth(getActivity()) - tvGuideTip.getWidth() - DisplayUtils.dp2px(getActivity(), 25.0F));
                    tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg2);
                }
                tvGuideTip.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDrawFragment != null) {
            mDrawFragment.onResume();
        }
        boolean barrageStatus = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        // The barrage restarts only if reviewing is 0 and the saved toggle is on, which matches
        // the state initBarrageView set up.
        if(RemoteConfig.reviewing == 0 && barrageStatus) {
            if (barrageView != null)
                barrageView.start();
        }
        // Requiring the visibility hint keeps a page that is resumed but not shown from running
        // the round countdown.
        if(roundView != null && getUserVisibleHint()){
            roundView.resumeCountdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDrawFragment != null) {
            mDrawFragment.onPause();
        }
        if (barrageView != null) {
            barrageView.stop();
        }
        if (roundView != null) {
            // Saves the round view's margins under key_round_left and key_round_top in the same
            // preferences file as the barrage state.
            SharedPrefsUtils.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            SharedPrefsUtils.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }
        if(roundView != null){
            roundView.stopCountdown();
        }
        AppForegroundManager.getInstance().pause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        // Only code 1 is handled; barrage events with any other code are ignored.
        if (event.code == 1) { // 弹幕消息
            if (barrageView != null) {
                barrageView.addMessage(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Code 1 shows the withdraw guide after 1.5 s and reports its display. Code 3 passes the
        // event value to roundTip, so the value "gone" hides the tip. Other codes are ignored.
        switch (messageEvent.messageCode) {
            case 1:
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReportTracker.reportEvent("u_show_guide_with", null);
                            withdrawGuide();
                        }
                    }, 1500);
                }
                break;
            case 3:
                roundTip(messageEvent.value);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent messageEvent) {
        // The two amounts choose the layout. Both non-zero gives the combined toast (type 0). Cash
        // of 0 gives gold only (type 2). Gold of 0 gives cash only (type 1). If both are 0, the
        // second branch wins and shows a gold toast reading "+0".
        switch (messageEvent.messageCode) {
            case 1:
                SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
                if (messageEvent.cash != 0 && messageEvent.gold != 0) {
                    lottieAnimInit(0);
                    // Cash is scaled by 10000 and rounded for display. For example, 0.0035 shows
                    // as "+35".
                    tvToastCash.setText("+" + Math.round(messageEvent.cash * 10000));
                    tvToastGold.setText("+" + messageEvent.gold);
                    setRedViewAnim(0, rewardToast);
                } else if (messageEvent.cash == 0 ) {
                    lottieAnimInit(2);
                    tvToastGold2.setText("+" + messageEvent.gold);
                    setRedViewAnim(2, rewardGoldToast);
                } else if (messageEvent.gold == 0) {
                    lottieAnimInit(1);
                    tvToastCash2.setText("+" + Math.round(messageEvent.cash * 10000));
                    setRedViewAnim(1, rewardCashToast);
                }
                break;
        }
    }

    /**
     * 引导提现
     */
    private GuideController withdraw_guide;
    /**
     * Takes visibility away from the child fragment and then shows a non-cancelable, always-shown
     * guide that highlights the title's left view. Tapping the highlight removes the guide and
     * posts key_my_page.
     */
    private void withdrawGuide() {
        SoundPlayer.getInstance().play(getContext(), R.raw.go_withdraw);
        if (mDrawFragment != null) {
            mDrawFragment.setUserVisibleHint(false);
        }
        if (mTitleView != null) {
            // The right title view's screen position is captured now, and the layout callback
            // reads it later. With x=800 and a density of 3, the guide image goes to 800-75 = 725
            // and the description to 800-210 = 590.
            final int location[] = new int[2];
            final RelativeLayout targetView = mTitleView.getTitleLeftView();
            RelativeLayout view_right = mTitleView.getTitleRightView();
            view_right.getLocationOnScreen(location);
            if (targetView != null) {
                GuideOptions nextButton = new GuideOptions.Builder().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (withdraw_guide != null) {
                            withdraw_guide.remove();
                        } // 查看收益
                        MessagePoster.post("key_my_page");
                    }
                }).build();
                withdraw_guide = GuideBuilder.with(getActivity())
                        .setLabel("withdraw_guide")
                        .alwaysShow(true)
                        .addPage(GuideHighlight.newInstance()
                                .addHighlight(targetView, nextButton)
                                .setCancelable(false)
                                .setLayoutRes(R.layout.guide_withdraw)
                                .setOnLayoutInflatedListener(new OnLayoutCallback() {
                                    @Override
                                    public void onLayoutReady(View view, GuideController guide) {
                                        ImageView ivGuide = view.findViewById(R.id.iv_guide);
                                        RelativeLayout rlDesc = view.findViewById(R.id.rl_desc);
                                        ivGuide.setX(location[0] - DisplayUtils.dp2px(getActivity(), 25.0F));
                                        rlDesc.setX(location[0] - DisplayUtils.dp2px(getActivity(), 70.0F));
                                    }
                                })
                        )
                        .show();
            }
        }
    }

    /**
     * Runs on every account update, so the title amounts follow UserInfoManager.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    /**
     * Type 0 prepares both icon sets, 1 only cash and 2 only gold, matching the types passed to
     * setRedViewAnim. Any other value prepares nothing.
     */
    private void lottieAnimInit(int type) {
        if (type == 0) {
            cashInit(ivCash);// 金币按钮、现金按钮图标
            goldInit(ivGold);
        } else if (type == 1) {
            cashInit(ivCashIcon2); // 金币按钮、现金按钮图标
        } else if (type == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * 初始化现金
     */
    private void cashInit(ImageView ivCash) {
        rlCashAnim.removeAllViews();
        int[] location = new int[2];
        ivCash.getLocationOnScreen(location);
        int drawable = R.drawable.task_red_icon;
        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(drawable);
            iv.setX(location[0]);
            iv.setY(location[1]);
            rlCashAnim.addView(iv);
        }
    }

    /**
     * 初始化金币
     */
    private void goldInit(ImageView ivGold) {
        rlGoldAnim.removeAllViews();
        int[] location = new int[2];
        ivGold.getLocationOnScreen(location);
        int drawable = R.drawable.task_gold_icon;
        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(drawable);
            iv.setX(location[0]);
            iv.setY(location[1]);
            rlGoldAnim.addView(iv);
        }
    }

    /**
     * 设置动态红包
     */
    public void setRedViewAnim(int type, View view) {
        if (type == 0) {
            rlCashAnim.setVisibility(View.VISIBLE); // 现金、金币开始飘动
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0); // 执行动画
            animCountTimer(rlGoldAnim, 1);
        } else if (type == 1) { // 只有现金
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (type == 2) { // 只有金币
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }

        view.setVisibility(View.VISIBLE);
        final View target = view;
        Animation animationEnlarge = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        view.startAnimation(animationEnlarge);
        animationEnlarge.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Launches one icon every 120 ms over a 2600 ms timer, about 21 ticks. The 10 icons are
     * therefore gone after about 10 ticks, and the later ticks do nothing. When the timer
     * finishes, the title's left view pulses for cash (type 0) and its right view pulses for gold
     * (type 1). Exceptions thrown while creating or starting the timer are swallowed.
     */
    private void animCountTimer(final RelativeLayout rlAnim, final int type) {
        try {
            new CountDownTimer(2600, 120) {
                // Counting down from the last child means that removing an icon whose flight has
                // ended never shifts the indices of the icons still waiting.
                int index = rlAnim.getChildCount() - 1;

                public void onTick(long millisUntilFinished) {
                    if (index >= 0) {
                        ImageView childAt = (ImageView) rlAnim.getChildAt(index);
                        // Cash icons fly to cashImg and gold icons to coinImg.
                        setLottieViewAnim(rlAnim, childAt, type == 0 ? cashImg : coinImg);
                        index--;
                    }
                }

                public void onFinish() {
                    if (type == 0 && titleLeft != null) {
                        Animation animationEnlarge = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                        titleLeft.startAnimation(animationEnlarge);
                    } else if (type == 1 && titleRight != null) {
                        Animation animationEnlarge = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                        titleRight.startAnimation(animationEnlarge);
                    }
                }
            }.start();
        } catch (Exception e) {
        }
    }

    /**
     * Animates the icon's translation from its own screen coordinates to the end view's screen
     * coordinates over 1200 ms, moving X and Y together. When the flight ends, the icon is removed
     * from the container if the container still has children.
     */
    private void setLottieViewAnim(final RelativeLayout rlAnim, final ImageView target, ImageView endTarget) {
        int[] start = getViewLocation(target);
        int[] end = getViewLocation(endTarget);

        //利用ObjectAnimator 完成在X轴上的移动动画效果

        ObjectAnimator animX = ObjectAnimator.ofFloat(target, "translationX", start[0], end[0]);
        //设置动画时间
        animX.setDuration(1200);

        //利用ObjectAnimator 完成在Y轴上的移动动画效果

        ObjectAnimator animY = ObjectAnimator.ofFloat(target, "translationY", start[1], end[1]);
        //设置动画时间
        animY.setDuration(1200);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animX, animY);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(rlAnim != null && rlAnim.getChildCount() > 0){
                    rlAnim.removeView(target);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * **获取View在屏幕中的坐标**
     *
     * @param targetView
     * @return 坐标数组 targetLocation,其中 targetLocation[0]表示X坐标；targetLocation[1]表示Y坐标
     */
    private int[] getViewLocation(View targetView) {
        // getLocationOnScreen fills index 0 with X and index 1 with Y.
        int[] targetLocation = new int[2];
        targetView.getLocationOnScreen(targetLocation);
        return targetLocation;
    }

    @Override
    public void refreshRedPot() {
    }

    /**
     * 新用户引导弹窗
     */
    private void showNewUserGuideDialog() {
        // Shown only to new users, and only when reviewing is not 1.
        if(RemoteConfig.reviewing == 1) return;
        if(UserInfoManager.getInstance().isNewUser()){
            DialogFactory.showGuideNewUserDialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gold:
                if (ClickThrottle.isFastClick(v.getId())) return;
                roundView.stopCountdown();
                DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, new DialogFactory.DismissListener() {
                    @Override
                    public void onDismiss() {
                        rlGold.setVisibility(View.GONE);
                        gold();
                        roundView.resumeCountdown();
                    }
                });
                break;
        }
    }

    /**
     * 通过反射获取当前界面数据
     */
    private Object getObj(Map<String, Object> params) {
        try {
            Field aCache1 = mDrawFragment.getClass().getDeclaredField("a");
            aCache1.setAccessible(true);
            Object aFeedsFragment1 = aCache1.get(mDrawFragment);

            Field lCache2 = aFeedsFragment1.getClass().getDeclaredField("l");
            lCache2.setAccessible(true);
            Object lDrawLocalRecoFragment = lCache2.get(aFeedsFragment1);

            Field jCache3 = lDrawLocalRecoFragment.getClass().getDeclaredField("j");
            jCache3.setAccessible(true);
            Object jLocalRecoNextEpisodeController = jCache3.get(lDrawLocalRecoFragment);

            Field oCache4 = jLocalRecoNextEpisodeController.getClass().getDeclaredField("o");
            oCache4.setAccessible(true);
            Object oLocalRecoNextEpisodeVerticalSwipeHorizontalScrollView = oCache4.get(jLocalRecoNextEpisodeController);

            Field aCahel5 = oLocalRecoNextEpisodeVerticalSwipeHorizontalScrollView.getClass().getDeclaredField("a");
            aCahel5.setAccessible(true);
            Object aDetailVideoView6 = aCahel5.get(oLocalRecoNextEpisodeVerticalSwipeHorizontalScrollView);

            // getDeclaredField does not search superclasses, so the lookup first climbs to the
            // class that declares these fields.
            Field hCache7 = aDetailVideoView6.getClass().getSuperclass().getSuperclass().getDeclaredField("h");
            Field gCache7 = aDetailVideoView6.getClass().getSuperclass().getSuperclass().getDeclaredField("g");
            hCache7.setAccessible(true);
            gCache7.setAccessible(true);
            Object gCache8 = gCache7.get(aDetailVideoView6);
            Field gCache9 = gCache8.getClass().getDeclaredField("g");
            gCache9.setAccessible(true);
            String slot_type = (String) gCache9.get(gCache8);
            if (!TextUtils.isEmpty(slot_type)) {
                params.put("slot_type", slot_type);
            }
            return hCache7.get(aDetailVideoView6);
        } catch (Exception e) {
            log("getObj error = " + e.getMessage());
            return null;
        }
    }

    private static void log(String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.d(TAG, String.valueOf(msg));
    }

    private static HashMap<String, String> mapTransForm(String obj) {
        // Wraps the string in a single-entry map under the key "result".
        HashMap<String, String> map = new HashMap<>();
        map.put("result", obj);
        return map;
    }

    @Override
    public String getPageId() {
        return "p_dp_video";
    }

    @Override
    public void setTitleDesc() {
    }

    @Override
    public void onDestroy() {
        // Cancelling the gold timer stops its callbacks from touching views or restarting gold()
        // after the fragment is destroyed.
        super.onDestroy();
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        UserInfoManager.getInstance().removeListener(this);
    }

    @Override
    public void updateAccountInfo() {
        updateCoin();
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void onMoneyChanged() {

    }

    public boolean onBackPressed() {
        // Returning false leaves back-press handling to the caller.
        return false;
    }

    private void hideMarket() {
        // Hides five widgets when reviewing is 1. A value other than 0 or 1 skips both the setup
        // in initView and this hiding.
        if (RemoteConfig.reviewing == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
        }
    }

}
