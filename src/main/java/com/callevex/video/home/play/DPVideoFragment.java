/*
 * Hosts a full-screen short-video feed widget made by DPWidgetFactoryWrapper: its fragment is
 * placed into the layout, and visibility and lifecycle calls are forwarded to it. Reward UI sits
 * on top of the feed. It is either a RoundView or a HomeRedView countdown (chosen by
 * RemoteConfig.sszszqFlag), plus a gold timer or box timer, a barrage or scrolling bullet strip,
 * and icons that fly to the title bar. RemoteConfig values read in initView decide which of these
 * appear, and when RemoteConfig.reviewing is 1 most of them are skipped or hidden. Feed and ad
 * callbacks start and stop AppForegroundManager timing, report events and, when drawAutoFlag is
 * "s1", schedule an automatic swipe after a random delay. EventBus messages, received between
 * register in onCreateView and unregister in onDestroy, pause or resume the countdowns and player,
 * play reward animations and open a withdraw guide.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.union.sdk.utils.OutReportUtils;
import com.callevex.video.bullet.SampleScrollBulletView;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.HomeRedView;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;

import app.util.RemoteConfig;
import app.util.AppForegroundManager;
import app.util.BarrageItem;
import app.util.BarrageViewFactory;
import app.util.BezierUtils;
import app.util.ClickThrottle;
import app.util.DisplayUtils;
import app.util.DPWidgetFactoryWrapper;
import app.util.GuideBuilder;
import app.util.GuideController;
import app.util.GuideHighlight;
import app.util.GuideOptions;
import app.util.OnLayoutCallback;
import app.util.Logger;
import app.util.MessagePoster;
import app.util.ReportTracker;
import app.util.SharedPrefsUtils;
import app.util.SoundPlayer;
import app.util.TimeFormatter;
import app.util.UserInfoManager;
import app.util.DialogFactory;
import app.util.WithdrawManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the gold timer, guide tip and box views, and listens for account updates so
 * the title bar amounts can be refreshed.
 */
public class DPVideoFragment extends BaseFragment implements View.OnClickListener, UserInfoManager.AccountListener {
    private static final String TAG = "DPVideoFragment";
    /**
     * Created in initDrawWidget and supplies mDrawFragment. onBackPressed asks it whether it can
     * go back, and onDestroy destroys it.
     */
    private IDPWidget mIDPWidget;
    /**
     * The widget's own fragment; visibility hints, onResume and onPause are forwarded to it by
     * hand so the player follows this fragment's state.
     */
    private Fragment mDrawFragment;

    private TitleView mTitleView;
    private BarrageView2 barrageView;

    /**
     * Only one gold or box countdown runs at a time, because goldDownTimer cancels the previous
     * instance before storing a new one here.
     */
    private CountDownTimer goldCountDownTimer;
    private View rootView;
    private RoundView roundView;
    private HomeRedView redView;

    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;

    private ImageView cashImg, coinImg;

    private ImageView ivCash, ivCashIcon2, ivGold, ivGoldIcon2;

    private TextView tvToastCash2, tvToastGold2;

    private LottieAnimationView lottieBarrage;

    private TextView tvBarrage;

    /**
     * A static Handler built with no Looper argument, so it uses the looper of the thread that
     * runs the class's static initializer; here it only delays installing the bullet view factory.
     */
    private static final Handler BULLET_HANDLER = new Handler();

    private SampleScrollBulletView autoScrollBulletView;
    private ImageView checkboxIcon;

    private RelativeLayout rlGold;

    private TextView tvGoldTime;

    /**
     * Remaining milliseconds of the visible gold countdown, written on each tick; the gold video
     * dialog receives this value minus 1000.
     */
    private long millisTime = 0;
    /**
     * Main-looper handler that carries the auto-swipe runnable, the barrage shrink, the withdraw
     * guide and the withdraw call; onDestroy removes all of its pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ImageView ivHideDesc;
    private ImageView ivPause;
    private ImageView isShowVideo;

    private RelativeLayout rlBox;
    private TextView boxTimeTv;

    /**
     * The withdraw guide currently shown, kept so its own click listener can remove it.
     */
    private GuideController withdraw_guide;

    /**
     * Set to false when a content video plays and to true when an ad starts. An ad pause stops
     * timing only while this is still true.
     */
    private boolean isPause = true;

    /**
     * Content videos played since the last ad was shown; used only when drawAutoFlag is "s1",
     * where it chooses between delay ranges A and B.
     */
    private int currentCount = 0;
    /**
     * These defaults are overwritten from RemoteConfig in initView before any callback can read
     * them.
     */
    private int autoCurrentCount = 7;
    private int minA = 3;
    private int maxA = 6;
    private int minB = 20;
    private int maxB = 40;
    private Random random = new Random();

    // 自动翻到下一个视频
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            scrollToNextVideo();
        }
    };
    /**
     * Last value passed to setUserVisibleHint; the EventBus pause, resume and reward cases do
     * nothing while it is false.
     */
    private boolean mIsVisible = false;
    /**
     * Cycles 0, 1, 2, 0 across created bullet views, giving each new item the next of three
     * backgrounds.
     */
    private int autoScrollType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initView, which looks up every child view through it.
        rootView = inflater.inflate(R.layout.fragment_dp_video_full_screen, container, false);
        // Registering here means events can arrive only after the view exists; unregister happens
        // in onDestroy.
        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().addListener(this);
        showNewUserGuideDialog();
        initView();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (mDrawFragment != null) {
            mDrawFragment.setUserVisibleHint(isVisibleToUser);
        }
        // Becoming visible resumes the round countdown. Becoming hidden stops it, stops foreground
        // timing and dismisses round dialogs so none stay open over another page.
        if (isVisibleToUser && roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
            roundView.resumeCountdown();
        } else if (!isVisibleToUser && roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
            roundView.stopCountdown();
            AppForegroundManager.getInstance().stopTiming();
            DialogFactory.dismissRoundDialogs();
        }

        if (isVisibleToUser && redView != null && RemoteConfig.sszszqFlag.equals("s1")) {
            redView.resumeCountDown();
        } else if (!isVisibleToUser && redView != null && RemoteConfig.sszszqFlag.equals("s1")) {
            redView.cancelCountDown();
            AppForegroundManager.getInstance().stopTiming();
            DialogFactory.dismissRoundDialogs();
        }

        // Both views are told the visibility regardless of which one is shown, so the hidden one
        // stays in step.
        if (roundView != null) {
            roundView.setRoundVisible(isVisibleToUser);
        }
        if (redView != null) {
            redView.setRoundVisible(isVisibleToUser);
        }
        // Tips are refreshed only on later returns to this page, when the inherited isFirstEnter
        // is false.
        if (isVisibleToUser && !isFirstEnter && mTitleView != null) {
            mTitleView.refreshTips();
        }
    }

    /**
     * Builds the widget, mounts its fragment, binds views, then applies remote-config switches;
     * the order matters because gold and roundTip use views found earlier in this method.
     */
    private void initView() {
        currentCount = 0;
        // Auto-advance counts and random ranges are reloaded from RemoteConfig each time the view is
        // created, replacing the field defaults.
        autoCurrentCount = RemoteConfig.drawAutoKey;
        minA = RemoteConfig.aRandomMin;
        maxA = RemoteConfig.aRandomMax;
        minB = RemoteConfig.bRandomMin;
        maxB = RemoteConfig.bRandomMax;
        // The widget must exist before getFragment is called on the next line.
        initDrawWidget();
        mDrawFragment = mIDPWidget.getFragment();
        // Mounted through the activity's fragment manager, not a child manager, so the lifecycle
        // is forwarded manually in onResume and onPause; commitAllowingStateLoss avoids an
        // exception if state was already saved.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.draw_style1_frame, mDrawFragment).commitAllowingStateLoss();
        tvBarrage = rootView.findViewById(R.id.tv_barrage);
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        mTitleView = rootView.findViewById(R.id.title_view_top);
        barrageView = rootView.findViewById(R.id.barrage_view);
        checkboxIcon = rootView.findViewById(R.id.checkbox_icon);
        rlGold = rootView.findViewById(R.id.rl_gold);
        rlGold.setOnClickListener(this);
        tvGoldTime = rootView.findViewById(R.id.tv_gold_time);
        tvGuideTip = rootView.findViewById(R.id.tv_guide_tip);
        tvGuideTip.setOnClickListener(this);

        roundView = rootView.findViewById(R.id.round_view);
        redView = rootView.findViewById(R.id.red_view);
        rlBox = rootView.findViewById(R.id.rl_box);
        rlBox.setOnClickListener(this);

        boxTimeTv = rootView.findViewById(R.id.box_time_tv);

        // gold needs rlGold, tvGoldTime, rlBox and boxTimeTv, which are all looked up above this
        // call.
        gold();

        // All countdown UI is skipped while reviewing is not 0, leaving both views in their layout
        // default state.
        if (RemoteConfig.reviewing == 0) {
            // With "s1" the red view replaces the round view; its reward callback passes fromType
            // through to cashAnim, which uses it to pick the starting offset.
            if (RemoteConfig.sszszqFlag.equals("s1")) {
                roundView.setVisibility(View.GONE);
                redView.setVisibility(View.VISIBLE);
                redView.setTitleView(mTitleView);
                redView.applyTopMargin();
                redView.setRoundListener(new HomeRedView.RoundListener() {
                    @Override
                    public void onRewardCash(double cash, int fromType) {
                        cashAnim(redView, cash, fromType);
                    }

                    @Override
                    public void onScrollMessage(String msg) {
                    }
                });
            } else {
                // Round mode restores the view's position and, for new users, shows a placed tip
                // above it.
                roundView.setVisibility(View.VISIBLE);
                redView.setVisibility(View.GONE);
                roundView.setTitleView(mTitleView);
                roundView.restorePosition();
                roundView.setRoundListener(new RoundView.RoundListener() {
                    @Override
                    public void onCashReward(double cash) {
                        cashAnim(roundView, cash, 0);
                    }

                    @Override
                    public void onScrollMessage(String msg) {
                        // Each scroll message plays the Lottie barrage once and pops the text in
                        // and out.
                        if (lottieBarrage != null) {
                            lottieBarrage.playAnimation();
                        }

                        if (tvBarrage != null) {
                            tvBarrage.setText(Html.fromHtml(msg));
                            tvBarrage.setVisibility(View.VISIBLE);
                            //设置缩放动画效果
                            ScaleAnimation animation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                                    Animation.RELATIVE_TO_SELF,
                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            // Grows from zero to full size around the view centre over 500 ms;
                            // setFillAfter keeps the final scale after the animation ends.
                            animation.setDuration(500);
                            tvBarrage.setAnimation(animation);
                            animation.start();
                            animation.setFillAfter(true);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // After the grow finishes, the text holds for 1800 ms, then a
                                    // mirror animation shrinks it back to zero over 500 ms.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //设置缩放动画效果
                                            ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                                                    Animation.RELATIVE_TO_SELF,
                                                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                            animation.setDuration(500);
                                            tvBarrage.setAnimation(animation);
                                            animation.start();
                                            animation.setFillAfter(true);
                                        }
                                    }, 1800);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    }
                });
                // Positions the tip two-thirds down the screen less 120dp. For example, a height
                // of 2400 px at density 3 gives 2400 / 3 * 2 - 360 = 1240 px; integer division
                // runs before the multiply.
                if (UserInfoManager.getInstance().isNewUser()) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tvGuideTip.getLayoutParams();
                    layoutParams1.topMargin = DisplayUtils.getScreenHeight(getActivity()) / 3 * 2 - DisplayUtils.dp2px(getActivity(), 120);
                    tvGuideTip.setLayoutParams(layoutParams1);
                    // roundTip then moves the tip next to roundView once layout has run.
                    roundTip("转圈赚钱  满3圈<font color=#F31D28>提现</font>");
                }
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

        tvwordCashanim = rootView.findViewById(R.id.tv_word_cash_anim);

        autoScrollBulletView = rootView.findViewById(R.id.auto_scroll_bullet_view);
        ivHideDesc = rootView.findViewById(R.id.iv_hide_desc);
        lottieBarrage = rootView.findViewById(R.id.lottie_barrage);
        // dmsyFlag "s0" selects the barrage view; any other value selects the scrolling bullet
        // view. Each setup hides the other view.
        if (RemoteConfig.dmsyFlag.equals("s0")) {
            initBarrageView();
        } else {
            loadBulletData();
        }

        ivPause = rootView.findViewById(R.id.iv_pause);
        isShowVideo = rootView.findViewById(R.id.is_show_video);
        isShowVideoTitle = rootView.findViewById(R.id.is_show_video_title);
        // The two extra video icons show only when reviewingContent is true.
        if (RemoteConfig.reviewingContent) {
            isShowVideo.setVisibility(View.VISIBLE);
            isShowVideoTitle.setVisibility(View.VISIBLE);
        } else {
            isShowVideo.setVisibility(View.GONE);
            isShowVideoTitle.setVisibility(View.GONE);
        }
        // Runs last so that, when reviewing is 1, it hides views after earlier code may have shown
        // them.
        hideMarket();
    }

    /**
     * Shows the scrolling bullet strip instead of the barrage view. The on/off choice is stored
     * under key_barrage_status and defaults to on.
     */
    private void loadBulletData() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.GONE);
        autoScrollBulletView.setVisibility(View.VISIBLE);

        // The icon reflects the stored choice; starting the strip itself is left to onResume.
        boolean isOnCheck = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (isOnCheck) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }

        // The item factory is installed only after a 2 second delay, on the static handler.
        BULLET_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoScrollBulletView.setViewFactory(new BarrageViewFactory<BarrageItem>() {
                    @Override
                    public View createView(BarrageItem item) {
                        // Inflated with a null parent, so the layout's root layout parameters are
                        // not applied; the bullet view places the item itself.
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bullet_srcoll, null);
                        TextView tvCash = view.findViewById(R.id.tv_cash);
                        // Rotates through three backgrounds so neighbouring items differ.
                        if (autoScrollType == 0) {
                            tvCash.setBackgroundResource(R.drawable.new_scroll_cash_bg1);
                            autoScrollType = 1;
                        } else if (autoScrollType == 1) {
                            tvCash.setBackgroundResource(R.drawable.new_scroll_cash_bg2);
                            autoScrollType = 2;
                        } else if (autoScrollType == 2) {
                            autoScrollType = 0;
                            tvCash.setBackgroundResource(R.drawable.new_scroll_cash_bg3);
                        }
                        tvCash.setText(Html.fromHtml("" + item.getTitle()));
                        TextView tvDesc = view.findViewById(R.id.tv_desc);
                        tvDesc.setText(Html.fromHtml(item.getMsg()));
                        return view;
                    }
                });
            }
        }, 2000);

        // Toggles the strip. The stored flag is read again on each click, not cached, so every
        // click flips the current saved state.
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early on rapid repeated taps so a double tap does not toggle twice.
                if (ClickThrottle.isFastClick()) {
                    return; // 如果是连续点击，则直接返回
                }
                boolean isOnCheck = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (isOnCheck) {
                    ReportTracker.reportEvent("b_click_barrage_close", null);
                    autoScrollBulletView.stop();
                    autoScrollBulletView.setVisibility(View.GONE);
                    checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
                    SharedPrefsUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    ReportTracker.reportEvent("b_click_barrage_open", null);
                    autoScrollBulletView.start();
                    autoScrollBulletView.setVisibility(View.VISIBLE);
                    checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
                    SharedPrefsUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Same toggle as loadBulletData but for barrageView, with no delayed factory setup.
     */
    private void initBarrageView() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        autoScrollBulletView.setVisibility(View.GONE);
        boolean isOnCheck = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (isOnCheck) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }

        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isFastClick()) {
                    return; // 如果是连续点击，则直接返回
                }
                boolean isOnCheck = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
                if (isOnCheck) {
                    ReportTracker.reportEvent("b_click_barrage_close", null);
                    barrageView.stop();
                    // Closing uses INVISIBLE here, where the bullet strip uses GONE, so the
                    // barrage keeps its layout space.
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
     * Floating "+N" label that cashAnim moves along a curve to the cash icon.
     */
    private TextView tvwordCashanim;
    /**
     * Holds the latest curve animator so onDestroy can cancel it.
     */
    private ValueAnimator wordCashValueAnimator;

    private void cashAnim(View cashView, double money, int fromType) {
        try {
            int left = 0;
            // Only the red-view layout shifts the start point: 70dp for fromType 1, otherwise
            // 150dp. The round layout starts at the view's own left edge.
            if (RemoteConfig.sszszqFlag.equals("s1")) {
                if (fromType == 1) {
                    left = DisplayUtils.dp2px(getActivity(), 70);
                } else {
                    left = DisplayUtils.dp2px(getActivity(), 150);
                }
            }
            tvwordCashanim.setVisibility(View.VISIBLE);
            // Cash is shown multiplied by 10000 and rounded, so 0.0523 shows "+523".
            tvwordCashanim.setText("+" + Math.round(money * 10000));
            wordCashValueAnimator = new ValueAnimator();
            wordCashValueAnimator.setDuration(1500);
            // A single placeholder value. The evaluator below ignores start and end values and
            // recomputes its three points from view positions on every frame.
            wordCashValueAnimator.setObjectValues(new PointF(0, 0));
            wordCashValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointF p = (PointF) animation.getAnimatedValue();
                    tvwordCashanim.setX(p.x);
                    tvwordCashanim.setY(p.y);
                }
            });
            int finalLeft = left;
            wordCashValueAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float v, Object o, Object t1) {
                    // Passes the fraction and three points to BezierUtils: the start at the source
                    // view's left plus offset and its top, a point at screen centre 170dp above
                    // the source, and a point 20 px inside the cash icon's left and top.
                    return BezierUtils.evaluate(v, new PointF(cashView.getLeft() + finalLeft, cashView.getTop()),
                            new PointF(DisplayUtils.getScreenWidth(getContext()) / 2, cashView.getTop() - DisplayUtils.dp2px(getActivity(), 170))
                            , new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
                }
            });
            wordCashValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // When the flight ends the label hides and the left title block plays the
                    // scale_coin pulse.
                    tvwordCashanim.setVisibility(View.GONE);
                    if (titleLeft != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                        titleLeft.startAnimation(animation);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            wordCashValueAnimator.start();
        } catch (Exception e) {

        }
    }

    private ImageView isShowVideoTitle;

    /**
     * Runs one of two reward timers, chosen by hylIterationFlag. The whole feature is off when
     * reviewing is 1.
     */
    private void gold() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        // "s0" mode loops while the user has coins. It waits mainSsTtl seconds with nothing shown,
        // then shows rlGold counting down mainSsShowTime seconds, then hides it and calls gold
        // again; for example, 30 and 10 give 30 s hidden and 10 s visible, repeated.
        if ("s0".equals(RemoteConfig.hylIterationFlag)) {
            if (UserInfoManager.getInstance().getGoldCoins() > 0) {
                goldDownTimer(RemoteConfig.mainSsTtl * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        rlGold.setVisibility(View.VISIBLE);
                        goldDownTimer(RemoteConfig.mainSsShowTime * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                            @Override
                            public void onTick(long l) {
                                // Stored so a click on rlGold can hand the remaining time to the
                                // gold video dialog.
                                millisTime = l;
                                String time = TimeFormatter.formatColon(l / 1000);
                                tvGoldTime.setText(time);
                            }

                            @Override
                            public void onFinish() {
                                rlGold.setVisibility(View.GONE);
                                // Restarts the cycle. Each goldDownTimer call replaces the
                                // finishing timer, so only one is ever active.
                                gold();
                            }
                        });
                    }
                });
            }
        } else {
            // Box mode: the label shows either a remaining time or the "领 取" text, which onClick
            // treats as claimable.
            rlBox.setVisibility(View.VISIBLE);
            if (UserInfoManager.getInstance().getGoldCoins() > 0) {
                long lastUpdateTime = RemoteConfig.lastUpdateTime;
                long diff = System.currentTimeMillis() - lastUpdateTime;
                // A box opened less than a minute after RemoteConfig.lastUpdateTime counts down
                // the rest of that minute. For example, 20 s elapsed gives diff 20000 and showTime
                // 40000 ms; lastUpdateTime 0 means never, so the box is ready at once.
                if (lastUpdateTime != 0 && System.currentTimeMillis() - lastUpdateTime <= 60 * 1000) {
                    showTime = (1000 * 60) - diff;
                    String time = TimeFormatter.format(showTime, "mm:ss");
                    boxTimeTv.setText(time);
                    goldDownTimer(showTime, new FastPlayVideoFragment.GoldTimerCallback() {
                        @Override
                        public void onTick(long l) {
                            // The label follows showTime, decremented by 1000 per tick, not the
                            // timer's millisUntilFinished.
                            String time = TimeFormatter.format(showTime, "mm:ss");
                            boxTimeTv.setText(time);
                            showTime -= 1000;
                            Log.e(TAG, "onTick: " + showTime);
                        }

                        @Override
                        public void onFinish() {
                            Log.e(TAG, "onTiemrFinish: " + showTime);
                            boxTimeTv.setText("领 取");
                        }
                    });
                } else {
                    // Outside the one-minute window the box is immediately claimable.
                    boxTimeTv.setText("领 取");
                }
            } else {
                // With no coins the box counts down to the next local midnight. For example, at
                // 22:30 showTime is about 5,400,000 ms and the label starts from
                // formatColon(5400).
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                long l = calendar.getTimeInMillis();
                long time24 = l + 24 * 3600 * 1000;
                showTime = time24 - System.currentTimeMillis();
                String time = TimeFormatter.formatColon(showTime / 1000);
                boxTimeTv.setText(time);
                goldDownTimer(showTime, new FastPlayVideoFragment.GoldTimerCallback() {
                    @Override
                    public void onTick(long l) {
                        String time = TimeFormatter.formatColon(showTime / 1000);
                        boxTimeTv.setText(time);
                        showTime -= 1000;
                    }

                    @Override
                    public void onFinish() {
                        boxTimeTv.setText("领 取");
                    }
                });
            }
        }
    }

    /**
     * Replaces any running gold timer with a new one that ticks every second. A null listener is
     * allowed, and the listener's onFinish may call this method again to chain the next phase.
     */
    public void goldDownTimer(long time, final FastPlayVideoFragment.GoldTimerCallback listener) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cancelling the timer that just finished is harmless. The field is then replaced
                // if the listener starts another timer.
                if (goldCountDownTimer != null) {
                    goldCountDownTimer.cancel();
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /**
     * Guide bubble placed beside roundView by roundTip; clicking it hides it and triggers the
     * round view's click.
     */
    private TextView tvGuideTip;

    /**
     * The literal "gone" hides the tip; any other string is shown as HTML. It does nothing under
     * review or before the views are bound.
     */
    public void roundTip(String tip) {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        if (tvGuideTip == null || roundView == null) {
            return;
        }
        if (tip.equals("gone")) {
            tvGuideTip.setVisibility(View.INVISIBLE);
        } else {
            // Posted to the view's queue so that the widths and heights read below are measured
            // ones.
            tvGuideTip.post(new Runnable() {
                @Override
                public void run() {
                    tvGuideTip.setText(Html.fromHtml(tip));
                    // A top of 0 is read as not yet laid out, so Y is then left unchanged.
                    // Otherwise the bubble sits just above roundView, overlapping it by 7dp.
                    if (roundView.getTop() != 0) {
                        tvGuideTip.setY(roundView.getTop() - tvGuideTip.getHeight() + DisplayUtils.dp2px(getActivity(), 7));
                    }
                    // The side follows roundView. At the left edge the tip starts 16dp from the
                    // left with one background; otherwise it is right-aligned 16dp from the screen
                    // edge, e.g. 1080 - 400 - 48 = 632 px at density 3.
                    if (roundView.getLeft() == 0) {
                        tvGuideTip.setX(DisplayUtils.dp2px(getActivity(), 16));
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg);
                    } else {
                        tvGuideTip.setX(DisplayUtils.getScreenWidth(getActivity()) - tvGuideTip.getWidth() - DisplayUtils.dp2px(getActivity(), 16));
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg2);
                    }
                    tvGuideTip.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDrawFragment != null) {
            mDrawFragment.onResume();
        }
        boolean isOnCheck = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (RemoteConfig.reviewing == 0 && isOnCheck) {
            if (RemoteConfig.dmsyFlag.equals("s0")) {
                if (barrageView != null) {
                    barrageView.start();
                }
            } else {
                if (autoScrollBulletView != null) {
                    autoScrollBulletView.start();
                }
            }
        }
        if (roundView != null && getUserVisibleHint() && !RemoteConfig.sszszqFlag.equals("s1")) {
            roundView.resumeCountdown();
        }
        if (redView != null && getUserVisibleHint() && RemoteConfig.sszszqFlag.equals("s1")) {
            redView.resumeCountDown();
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
            roundView.stopCountdown();
            SharedPrefsUtils.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            SharedPrefsUtils.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }
        if (redView != null) {
            redView.cancelCountDown();
        }
        AppForegroundManager.getInstance().stopTiming();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            if (barrageView != null && RemoteConfig.dmsyFlag.equals("s0")) {
                barrageView.addMessage(messageEvent);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        switch (messageEvent.messageCode) {
            case 3:
                roundTip(messageEvent.value);
                break;
            case 1211:  // 暂停定时器和刷新
                Logger.debug(TAG, "----pause1");
                if (mDrawFragment != null && mIsVisible) {
                    Logger.debug(TAG, "----pause");
                    if (roundView != null) {
                        roundView.stopCountdown();
                    }
                    if (redView != null) {
                        redView.cancelCountDown();
                    }
                    mDrawFragment.setUserVisibleHint(false);
                }
                break;
            case 1311: // 继续定时器和刷新
                Logger.debug(TAG, "----pause2");
                if (mDrawFragment != null && mIsVisible) {
                    Logger.debug(TAG, "----resume");
                    mDrawFragment.setUserVisibleHint(true);
                    if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
                        roundView.resumeCountdown();
                    }
                    if (redView != null && RemoteConfig.sszszqFlag.equals("s1")) {
                        redView.resumeCountDown();
                    }
                }
                break;
            case 9:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Converts coins to cash, rounding down to two decimals; for example,
                        // 12345 coins become 1.2345 and then 1.23. Dividing by a power of ten
                        // always terminates, so divide without a MathContext does not throw.
                        WithdrawManager.withdraw(getActivity(), new BigDecimal(UserInfoManager.getInstance().getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN).floatValue(), "999", "gold_coin", 0, true);
                    }
                }, 500);
                break;
            case 10:
                if (mDrawFragment != null && mIsVisible) {
                    if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
                        // In round mode the round view shows its red reward; in "s1" mode the red
                        // view fetches one.
                        roundView.requestShowRedReward();
                    }
                    if (redView != null && RemoteConfig.sszszqFlag.equals("s1")) {
                        redView.fetchRedReward();
                    }
                }
                break;
            case 8:// 暂停播放器
                if (mDrawFragment != null && mIsVisible) {
                    if (roundView != null) {
                        roundView.stopCountdown();
                    }
                    if (redView != null) {
                        redView.cancelCountDown();
                    }
                    mDrawFragment.setUserVisibleHint(false);
                }
                break;
            case 7:// 恢复播放器
                if (mDrawFragment != null && mIsVisible) {
                    mDrawFragment.setUserVisibleHint(true);
                    if (roundView != null && !RemoteConfig.sszszqFlag.equals("s1")) {
                        roundView.resumeCountdown();
                    }
                    if (redView != null && RemoteConfig.sszszqFlag.equals("s1")) {
                        redView.resumeCountDown();
                    }
                }
                break;
            case 1:
                // 延迟展示提现引导
                if (handler != null) {
                    // The guide opens 1500 ms later, after a report event.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReportTracker.reportEvent("u_show_guide_with", null);
                            withdrawGuide();
                        }
                    }, 1500);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent messageEvent) {
        // Plays the reward sound, then chooses a layout. Both amounts non-zero uses the combined
        // toast; zero cash uses the gold toast; zero gold uses the cash toast. If both are zero
        // the gold toast shows "+0".
        if (messageEvent.messageCode == 1) {
            SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);

            if (messageEvent.cash != 0 && messageEvent.gold != 0) {
                // Icons must be created before setRedViewAnim starts flying them; both calls use
                // the same type code.
                lottieAnimInit(0);
                // Cash is shown times 10000 and rounded, as in cashAnim, while gold is shown as
                // is.
                tvToastCash.setText("+" + Math.round(messageEvent.cash * 10000));
                tvToastGold.setText("+" + messageEvent.gold);
                setRedViewAnim(0, rewardToast);
            } else if (messageEvent.cash == 0) {
                lottieAnimInit(2);
                tvToastGold2.setText("+" + messageEvent.gold);
                setRedViewAnim(2, rewardGoldToast);
            } else if (messageEvent.gold == 0) {
                lottieAnimInit(1);
                tvToastCash2.setText("+" + Math.round(messageEvent.cash * 10000));
                setRedViewAnim(1, rewardCashToast);
            }
        }
    }

    /**
     * Plays a sound, pauses the player through its visibility hint, then highlights the left title
     * block with a guide that cannot be dismissed by cancel.
     */
    private void withdrawGuide() {
        SoundPlayer.getInstance().play(getContext(), R.raw.go_withdraw);
        mDrawFragment.setUserVisibleHint(false);
        if (mTitleView != null) {
            int[] location = new int[2];
            RelativeLayout titleLeftView = mTitleView.getTitleLeftView();
            RelativeLayout titleRightView = mTitleView.getTitleRightView();
            // Screen X of the right title block positions the guide arrow 25dp and the description
            // 70dp to its left.
            titleRightView.getLocationOnScreen(location);

            if (titleLeftView != null) {
                GuideOptions guideButton = new GuideOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (withdraw_guide != null) {
                                    withdraw_guide.remove();
                                }
                                MessagePoster.post("key_my_page");
                            }
                        }).build();
                withdraw_guide = GuideBuilder.with(getActivity())
                        .setLabel("withdraw_guide")
                        .alwaysShow(true)
                        .addPage(GuideHighlight.newInstance()
                                .addHighlight(titleLeftView, guideButton)
                                .setCancelable(false)
                                .setLayoutRes(R.layout.guide_withdraw, new int[0])
                                .setOnLayoutInflatedListener(new OnLayoutCallback() {
                                    @Override
                                    public void onLayoutReady(View view, GuideController guideController) {
                                        ImageView ivGuide = view.findViewById(R.id.iv_guide);
                                        RelativeLayout rlDesc = view.findViewById(R.id.rl_desc);
                                        ivGuide.setX(location[0] - DisplayUtils.dp2px(getActivity(), 25));
                                        rlDesc.setX(location[0] - DisplayUtils.dp2px(getActivity(), 70));
                                    }
                                }))
                        .show();
            }
        }
    }

    /**
     * Called through updateAccountInfo so the title bar shows the new balances.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    private LinearLayout rewardToast;
    private TextView tvToastCash, tvToastGold;

    private RelativeLayout rewardCashToast, rewardGoldToast;

    private RelativeLayout rlCashAnim, rlGoldAnim;

    /**
     * Type codes match setRedViewAnim: 0 for both cash and gold icons, 1 for cash only, 2 for gold
     * only.
     */
    private void lottieAnimInit(int type) {
        if (type == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (type == 1) {
            cashInit(ivCashIcon2);
        } else if (type == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * Clears the container and stacks ten cash icons at the anchor's on-screen position, ready for
     * animCountTimer to launch them.
     */
    private void cashInit(ImageView imageView) {
        rlCashAnim.removeAllViews();
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(R.drawable.task_red_icon);
            iv.setX(location[0]);
            iv.setY(location[1]);
            rlCashAnim.addView(iv);
        }
    }

    /**
     * Same as cashInit but with gold icons in the gold container.
     */
    private void goldInit(ImageView imageView) {
        rlGoldAnim.removeAllViews();
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        for (int i = 0; i < 10; i++) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(R.drawable.task_gold_icon);
            iv.setX(location[0]);
            iv.setY(location[1]);
            rlGoldAnim.addView(iv);
        }
    }

    /**
     * Shows the icon containers for the given type, starts their flights, then pops the toast view
     * and hides it 1500 ms after its animation ends.
     */
    public void setRedViewAnim(int type, View view) {
        if (type == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);

            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
        } else if (type == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (type == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }

        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The handler binds to the calling thread, which is the main thread because the
                // events arrive in MAIN mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Launches one icon every 120 ms, from the last child down, for 2600 ms. With ten icons the
     * launches end after about 1.1 s and later ticks do nothing. Finishing pulses the left title
     * block for cash (type 0) or the right one for gold (type 1).
     */
    private void animCountTimer(final RelativeLayout rl, final int type) {
        try {
            new CountDownTimer(2600, 120) {
                int index = rl.getChildCount() - 1;

                @Override
                public void onTick(long millisUntilFinished) {
                    if (index >= 0) {
                        ImageView imageView = (ImageView) rl.getChildAt(index);
                        // Cash icons fly to cashImg and gold icons to coinImg.
                        setLottieViewAnim(rl, imageView, type == 0 ? cashImg : coinImg);
                        index--;
                    }
                }

                @Override
                public void onFinish() {
                    if (type == 0) {
                        if (titleLeft != null) {
                            Animation animation = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                            titleLeft.startAnimation(animation);
                        }
                    } else if (type == 1) {
                        if (titleRight != null) {
                            Animation animation = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                            titleRight.startAnimation(animation);
                        }
                    }
                }
            }.start();
        } catch (Exception e) {

        }
    }

    /**
     * Animates translation from the icon's screen position to the target's screen position over
     * 1200 ms, then removes the icon from its container.
     */
    private void setLottieViewAnim(final RelativeLayout rl, final ImageView imageView, ImageView targetView) {

        //设置每个new出来的View初始启动的位置
        int[] start = getViewLocation(imageView);
        int[] end = getViewLocation(targetView);

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "translationX", start[0], end[0]);
        animatorX.setDuration(1200);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "translationY", start[1], end[1]);
        animatorY.setDuration(1200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();

        // Added after start, yet it still receives the end callback, because the end is delivered
        // on a later frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Guards against removing from an already emptied container, for example after
                // cashInit cleared it for a new reward.
                if (rl != null && rl.getChildCount() > 0) {
                    rl.removeView(imageView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private int[] getViewLocation(View destView) {
        int[] location = new int[2];
        destView.getLocationOnScreen(location);
        return location;
    }

    /**
     * Shown only for new users and never while reviewing is 1.
     */
    private void showNewUserGuideDialog() {
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        if (UserInfoManager.getInstance().isNewUser()) {
            DialogFactory.showGuideNewUserDialog(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_gold:
                // The throttle is keyed by view id, so a quick tap on a different view is not
                // blocked.
                if (ClickThrottle.isFastClick(v.getId())) {
                    return; // 如果是连续点击，则直接返回
                }
                // Both countdowns are stopped because either view may be the active one. The
                // dialog's callback restarts the gold cycle and resumes only the active view.
                roundView.stopCountdown();
                redView.cancelCountDown();
                DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, () -> {
                    rlGold.setVisibility(View.GONE);
                    gold();
                    if (RemoteConfig.sszszqFlag.equals("s1")) {
                        redView.resumeCountDown();
                    } else {
                        roundView.resumeCountdown();
                    }
                });
                break;
            case R.id.tv_guide_tip:
                if (ClickThrottle.isFastClick(v.getId())) {
                    return; // 如果是连续点击，则直接返回
                }
                roundTip("gone");
                if (roundView != null) {
                    roundView.onRoundClick();
                }
                break;
            case R.id.rl_box:
                if (ClickThrottle.isFastClick(v.getId())) {
                    return; // 如果是连续点击，则直接返回
                }
                // The box is claimable only when the label holds the ready text and the user has
                // coins. Otherwise the current label text, a remaining time, is shown in a toast.
                String text = boxTimeTv.getText().toString();
                if (UserInfoManager.getInstance().getGoldCoins() > 0) {
                    if ("领 取".equals(text)) {
                        roundView.stopCountdown();
                        redView.cancelCountDown();
                        DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, () -> {
                            gold();
                            if (RemoteConfig.sszszqFlag.equals("s1")) {
                                redView.resumeCountDown();
                            } else {
                                roundView.resumeCountdown();
                            }
                        });
                    } else {
                        DialogFactory.showCenterToast("<font color = '#FFDA50'>" + text + "</font>后<br>领取宝箱<font color = '#FFDA50'>奖励</font>");
                    }
                } else {
                    DialogFactory.showCenterToast("<font color = '#FFDA50'>" + boxTimeTv.getText().toString() + "</font>后<br>领取宝箱<font color = '#FFDA50'>奖励</font>");
                }
                break;
        }
    }

    /**
     * Milliseconds left on the box countdown, decremented by the tick callbacks set up in gold.
     */
    long showTime = 0L;

    private void initDrawWidget() {
        // Ad offset 0, close button hidden. The listeners below drive timing, reporting, the pause
        // icon and automatic swiping.
        mIDPWidget = DPWidgetFactoryWrapper.INSTANCE.createDraw(DPWidgetDrawParams.obtain().adOffset(0).hideClose(true, null).listener(new IDPDrawListener() {
            @Override
            public void onDPRefreshFinish() {
                log("onDPRefreshFinish");
            }

            @Override
            public void onDPPageChange(int position) {
                log("onDPPageChange: " + position);
            }

            @Override
            public void onDPPageChange(int position, Map<String, Object> map) {
                if (map == null) return;
                log("onDPPageChange: " + position + ", map = " + map.toString());
            }

            @Override
            public void onDPVideoPlay(Map<String, Object> map) {
                log("onDPVideoPlay map = " + map.toString());
                // Marks content playback so a later ad pause knows no ad has started since.
                isPause = false;
                AppForegroundManager.getInstance().startTiming();
                ReportTracker.reportEvent("b_dp_start_play", mapTransForm(map));
                // In auto mode any pending swipe is cancelled because the user reached content,
                // and the play is counted toward the delay choice in onDPAdShow.
                if (RemoteConfig.drawAutoFlag.equals("s1")) {
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    currentCount++;
                }
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDPVideoOver(Map<String, Object> map) {
                log("onDPVideoOver map = " + map.toString());
                ReportTracker.reportEvent("b_dp_video_play_over", mapTransForm(map));
            }

            @Override
            public void onDPVideoCompletion(Map<String, Object> map) {
                log("onDPVideoCompletion map = " + map.toString());
                ReportTracker.reportEvent("b_dp_video_completion", mapTransForm(map));
            }

            @Override
            public void onDPClose() {
                log("onDPClose");
            }

            @Override
            public void onDPReportResult(boolean isSucceed) {
                log("onDPReportResult isSucceed = " + isSucceed);
            }

            @Override
            public void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
                log("onDPReportResult isSucceed = " + isSucceed + ", map = " + map.toString());
            }

            @Override
            public void onDPRequestStart(Map<String, Object> map) {
                log("onDPRequestStart");
            }

            @Override
            public void onDPRequestSuccess(List<Map<String, Object>> datas) {
                if (datas == null) return;
                for (int i = 0; i < datas.size(); i++) {
                    log("onDPRequestSuccess i = " + i + ", map = " + datas.get(i).toString());
                }
            }

            @Override
            public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                // A failed request stops foreground timing and, in reviewingContent mode, shows
                // the pause icon.
                AppForegroundManager.getInstance().stopTiming();
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.VISIBLE);
                }
                if (map == null) {
                    log("onDPRequestFail code = " + code + ", msg = " + msg);
                    return;
                }
                log("onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + map.toString());
            }

            @Override
            public void onDPClickAuthorName(Map<String, Object> map) {
                log("onDPClickAuthorName map = " + map.toString());
            }

            @Override
            public void onDPClickAvatar(Map<String, Object> map) {
                log("onDPClickAvatar map = " + map.toString());
            }

            @Override
            public void onDPClickComment(Map<String, Object> map) {
                log("onDPClickComment map = " + map.toString());
            }

            @Override
            public void onDPClickLike(boolean isLike, Map<String, Object> map) {
                log("onDPClickLike isLike = " + isLike + ", map = " + map.toString());
            }

            @Override
            public void onDPVideoPause(Map<String, Object> map) {
                AppForegroundManager.getInstance().stopTiming();
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.VISIBLE);
                }
                log("onDPVideoPause map = " + map.toString());
            }

            @Override
            public void onDPVideoContinue(Map<String, Object> map) {
                AppForegroundManager.getInstance().startTiming();
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.GONE);
                }
                log("onDPVideoContinue map = " + map.toString());
            }
        }).adListener(new IDPAdListener() {
            @Override
            public void onDPAdRequest(Map<String, Object> map) {
                log("onDPAdRequest map =  " + map.toString());
                // The map is passed straight through for slot reporting.
                OutReportUtils.adSlot(map);
            }

            @Override
            public void onDPAdRequestSuccess(Map<String, Object> map) {
                log("onDPAdRequestSuccess map = " + map.toString());
                // getObj runs after map is already evaluated as the first argument, but both are
                // the same object, so adFill sees any slot_type that getObj adds.
                OutReportUtils.adFill(map, getObj(map));
            }

            @Override
            public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                log("onDPAdRequestFail map = " + map.toString());
            }

            @Override
            public void onDPAdFillFail(Map<String, Object> map) {
                AppForegroundManager.getInstance().stopTiming();
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.VISIBLE);
                }
                log("onDPAdFillFail map = " + map.toString());
            }

            @Override
            public void onDPAdShow(Map<String, Object> map) {
                log("onDPAdShow map = " + map.toString());
                ReportTracker.reportEvent("b_dp_ad_show", mapTransForm(map));
                Object object = getObj(map);
                OutReportUtils.adShow(map, object);
                OutReportUtils.adImpress(map, object);
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.GONE);
                }
                // Schedules the automatic swipe. With currentCount 2 under autoCurrentCount 7, the
                // delay is nextInt(maxA - minA + 1) + minA, e.g. 3 to 6 seconds; otherwise the B
                // range, e.g. 20 to 40 seconds.
                if (RemoteConfig.drawAutoFlag.equals("s1")) {
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    int delaySeconds = 0;
                    if (currentCount < autoCurrentCount) {
                        // nextInt needs a positive bound, so the configured max must be at least
                        // min or this throws IllegalArgumentException.
                        delaySeconds = random.nextInt(maxA - minA + 1) + minA;
                    } else {
                        delaySeconds = random.nextInt(maxB - minB + 1) + minB;
                    }
                    // Delays of 100 seconds or more are not scheduled, so no automatic swipe
                    // happens after this ad.
                    if (delaySeconds < 100) {
                        handler.postDelayed(runnable, delaySeconds * 1000);
                    }
                    // The count restarts after every ad shown, so each ad-to-ad stretch is judged
                    // on its own.
                    currentCount = 0;
                }
            }

            @Override
            public void onDPAdPlayStart(Map<String, Object> map) {
                // Marks ad playback so the matching ad pause stops timing.
                isPause = true;
                AppForegroundManager.getInstance().startTiming();
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.GONE);
                }
                log("onDPAdPlayStart : map = " + map.toString());
                ReportTracker.reportEvent("b_dp_ad_play", mapTransForm(map));

            }

            @Override
            public void onDPAdPlayPause(Map<String, Object> map) {
                // Timing stops on ad pause only if no content video has played since the ad
                // started.
                if (isPause) {
                    AppForegroundManager.getInstance().stopTiming();
                }
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.VISIBLE);
                }
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.VISIBLE);
                }
                log("onDPAdPlayPause map = " + map.toString());
            }

            @Override
            public void onDPAdPlayContinue(Map<String, Object> map) {
                AppForegroundManager.getInstance().startTiming();
                if (RemoteConfig.reviewingContent) {
                    ivPause.setVisibility(View.GONE);
                }
                log("onDPAdPlayContinue map = " + map.toString());
            }

            @Override
            public void onDPAdPlayComplete(Map<String, Object> map) {
                AppForegroundManager.getInstance().stopTiming();
                log("onDPAdPlayComplete map = " + map.toString());
                ReportTracker.reportEvent("b_dp_ad_complete", mapTransForm(map));
                OutReportUtils.adComplete(map, getObj(map));
            }

            @Override
            public void onDPAdClicked(Map<String, Object> map) {
                log("onDPAdClicked map = " + map.toString());
                ReportTracker.reportEvent("b_dp_ad_clicked", mapTransForm(map));
                OutReportUtils.adClicked(map, getObj(map));
            }
        }));
    }


    /**
     * Reads private fields by reflection from the draw fragment through a, l, j, o and a, then g
     * and h on the class two levels above. A non-empty string from g's field g is added to map as
     * slot_type, and the value of h is returned.
     */
    private Object getObj(Map<String, Object> map) {
        try {
            Field mDpDramaManagergetClass = mDrawFragment.getClass().getDeclaredField("a");
            mDpDramaManagergetClass.setAccessible(true);
            Object a = mDpDramaManagergetClass.get(mDrawFragment);
            Field aGetClass = a.getClass().getDeclaredField("l");
            aGetClass.setAccessible(true);
            Object l = aGetClass.get(a);
            Field lGetClass = l.getClass().getDeclaredField("j");
            lGetClass.setAccessible(true);
            Object j = lGetClass.get(l);
            Field jGetClass = j.getClass().getDeclaredField("o");
            jGetClass.setAccessible(true);
            Object o = jGetClass.get(j);
            Field oGetClass = o.getClass().getDeclaredField("a");
            oGetClass.setAccessible(true);
            Object aa = oGetClass.get(o);
            Field adSplashManagerClass = aa.getClass().getSuperclass().getSuperclass().getDeclaredField("h");
            Field superAdManagerClass = aa.getClass().getSuperclass().getSuperclass().getDeclaredField("g");
            adSplashManagerClass.setAccessible(true);
            superAdManagerClass.setAccessible(true);
            Object oo = superAdManagerClass.get(aa);
            Field mAdRequestGetClass = oo.getClass().getDeclaredField("g");
            mAdRequestGetClass.setAccessible(true);
            String slotType = (String) mAdRequestGetClass.get(oo);
            if (!TextUtils.isEmpty(slotType)) {
                map.put("slot_type", slotType);
            }
            return adSplashManagerClass.get(aa);
        } catch (Exception e) {
            log("getObj error = " + e.getMessage());
            return null;
        }
    }

    private static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Copies every entry's toString into a String map for ReportTracker; a null value throws
     * NullPointerException from toString.
     */
    private static HashMap<String, String> mapTransForm(Map<String, Object> map) {
        HashMap<String, String> temp = new HashMap<>();
        Set<Map.Entry<String, Object>> entries = map.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            if (entry.getValue().toString() instanceof String) {
                temp.put(entry.getKey(), String.valueOf(entry.getValue().toString()));
            }
        }
        return temp;
    }

    /**
     * Returns true when the widget reports it cannot go back, otherwise false.
     */
    public boolean onBackPressed() {
        if (mIDPWidget != null && !mIDPWidget.canBackPress()) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIDPWidget != null) {
            mIDPWidget.destroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        if (wordCashValueAnimator != null) {
            wordCashValueAnimator.cancel();
        }
        // Pairs with EventBus.getDefault().register(this) in onCreateView.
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

    @Override
    public String getPageId() {
        return "p_dp_video";
    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void refreshRedPot() {

    }

    /**
     * Under review, hides the title, the barrage toggle, the barrage, the gold timer and the round
     * view.
     */
    private void hideMarket() {
        if (RemoteConfig.reviewing == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds the widget's vertical pager by its id in the widget fragment's view and moves one page
     * forward. A null view or any other failure is caught and the swipe is skipped.
     */
    private void scrollToNextVideo() {
        try {
            if (mDrawFragment != null && mDrawFragment.getView().findViewById(R.id.ttdp_draw_pager) instanceof VerticalViewPager) {
                log("DPVideoFragment ViewPager");
                VerticalViewPager viewPager = mDrawFragment.getView().findViewById(R.id.ttdp_draw_pager);

                int currentPosition = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPosition + 1);
            }
        } catch (Exception e) {

        }
    }
}
