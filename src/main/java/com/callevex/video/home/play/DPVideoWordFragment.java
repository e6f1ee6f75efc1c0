/*
 * Hosts a full-screen vertical video feed from the DP widget and lays a reward game over it: a
 * round countdown view, a timed gold entry, a message barrage and a word-collecting grid. Round
 * rewards and EventBus reward events start animations that fly words, coins and cash markers
 * toward the title icons or grid cells, then rebuild mWordList from the per-word counts held by
 * UserInfoManager. Once every word reaches its limit, a dialog or a direct request claims the
 * level reward and loads the next level's words, limit and cash into RemoteConfig. With
 * RemoteConfig.reviewing at 1, most of the overlay stays hidden.
 */
package com.callevex.video.home.play;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONObject;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPWidget;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.BarrageMessageEvent;
import com.liquid.box.message.LottieRedMessageEvent;
import com.liquid.box.message.MessageEvent;
import com.liquid.union.sdk.utils.OutReportUtils;
import com.callevex.video.customview.BarrageView2;
import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.WordAdapter;
import com.callevex.video.home.play.entity.BlessingEntity;
import com.callevex.video.home.play.entity.WordListEntry;

import com.liquid.box.BaseApplication;
import app.util.ApiCallback;
import app.util.AppForegroundManager;
import app.util.BlessingProgress;
import app.util.BezierUtils;
import app.util.ClickThrottle;
import app.util.DialogFactory;
import app.util.DisplayUtils;
import app.util.DPWidgetFactoryWrapper;
import app.util.TimeFormatter;
import app.util.GuideBuilder;
import app.util.GuideController;
import app.util.GuideHighlight;
import app.util.GuideOptions;
import app.util.OnLayoutCallback;
import app.util.Logger;
import app.util.MessagePoster;
import app.util.NetworkUtils;
import app.util.ReportTracker;
import app.util.RemoteConfig;
import app.util.SharedPrefsUtils;
import app.util.SoundPlayer;
import app.util.UserInfoManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 竖版视频，集字
 */
public class DPVideoWordFragment extends BaseFragment implements View.OnClickListener, UserInfoManager.AccountListener {

    /**
     * Log tag used by log(). Every DP widget callback below writes through that helper.
     */
    private static final String TAG = "DPVideoFragment";

    /**
     * Created in initDrawWidget, which must run before initView asks it for its fragment. It is
     * destroyed in onDestroy and consulted by onBackPressed.
     */
    private IDPWidget mIDPWidget;
    /**
     * The feed fragment supplied by mIDPWidget and placed into draw_style1_frame. Its visibility
     * hint is switched off while guides and dialogs cover the feed and switched back on when they
     * close. getObj reads its private fields by reflection.
     */
    private Fragment mDrawFragment;
    /**
     * Looked up only when RemoteConfig.reviewing is 0, so it stays null in review mode.
     */
    private RoundView roundView;
    /**
     * Cached UserInfoManager singleton. It holds the four word counters, the blessing level, cash
     * and the new-user flag that this page reads and updates.
     */
    private UserInfoManager instance;
    private TitleView mTitleView;
    private RelativeLayout titleLeft, titleRight;
    private ImageView checkboxIcon;
    private RelativeLayout rlGold;
    private TextView tvGoldTime;
    private TextView tvGuideTip;
    /**
     * The single live gold timer. goldDownTimer cancels it before creating the next one, so the
     * hidden phase and the shown phase never tick at the same time.
     */
    private CountDownTimer goldCountDownTimer;
    /**
     * Remaining time of the visible gold phase, refreshed on every tick. The rl_gold click passes
     * it, less one second, to the gold video dialog.
     */
    private long millisTime = 0;
    private BarrageView2 barrageView;
    /**
     * Main-looper handler for delayed reward and dialog steps. onDestroy clears every callback
     * still pending on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Random random = new Random();
    private View rootView;
    private LottieAnimationView goldLottie;

    private RelativeLayout rlWord;
    private TextView tvWord;
    private TextView tvWordLv;
    private TextView tvWordCash;
    private ImageView ivWordGuide;
    private ImageView ivWordGuide2;
    /**
     * Shared by reference with wordAdapter and the blessing dialog. blessingWord clears and
     * refills this same list instead of replacing it, so the adapter keeps seeing the current
     * entries.
     */
    private List<WordListEntry> mWordList=new ArrayList<>();
    private RecyclerView recyclerWord;
    private WordAdapter wordAdapter;
    private ValueAnimator wordValueAnimator;
    private TextView tvwordCashanim;
    private TextView tvToastWord;
    private ImageView ivToastWord;
    private ValueAnimator wordCashValueAnimator;
    private GuideController wordAnimGuide;
    /**
     * 1-based position of the word being collected, and 0 until the first pick. It is set by
     * getRandomWord, by word landings and by reward events. It is passed to
     * roundView.updateRedCoin, and wordToEndAnim targets grid cell wordIndex - 1.
     */
    private int wordIndex = 0;
    /**
     * 1-based word position taken from the first entry of an "s1" blessing event. animCountTimer
     * sends word markers to grid cell toastWordIndex - 1 and sends them to cashImg while it is
     * still 0.
     */
    private int toastWordIndex = 0;
    private LinearLayout rewardToast;
    private TextView tvToastCash;
    private TextView tvToastGold;
    private RelativeLayout rewardGoldToast;
    private TextView tvToastGold2;
    private RelativeLayout rewardCashToast;
    private TextView tvToastCash2;
    private RelativeLayout rlToastGold;
    private RelativeLayout rlCashAnim;
    private RelativeLayout rlGoldAnim;
    private ImageView ivCash;
    private ImageView ivGold;
    private ImageView cashImg;
    private ImageView coinImg;
    private ImageView ivCashIcon2;
    private ImageView ivGoldIcon2;
    /**
     * Gates the hand pointer shown after the word animation. A tap on tv_word clears it, and it is
     * set again once the word lands in the grid.
     */
    private boolean isShowWordGuide = true;
    /**
     * Read by blessingWord to mark the entry at wordIndex as animated. Callers set it true,
     * rebuild the grid and then reset it to false.
     */
    private boolean isGetWordAnim = false;
    /**
     * Set false when a video starts playing and true when an ad starts. onDPAdPlayPause pauses
     * AppForegroundManager only while it is true.
     */
    private boolean isPause = true;
    private GuideController withdraw_guide;
    /**
     * Captured from isNewUser after initView has run, so it keeps the starting value even after
     * wordAnim clears the new-user flag. The first tv_word tap reports an event and then clears
     * it.
     */
    private boolean isBdWord =false;//是否是新用户首次集字
    private GuideController receiveWordGuide;
    /**
     * Passed to the blessing word dialog on each showWordDialog call.
     */
    private BlessingProgress blessingProgress =new BlessingProgress();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflated root is the only source of the views that initView and hideMarket look up.
        rootView = inflater.inflate(R.layout.fragment_dp_video_full_screen_word, container, false);
        instance = UserInfoManager.getInstance();
        // Matched by unregister in onDestroy. The three @Subscribe handlers below receive barrage,
        // tip and reward events on the main thread.
        EventBus.getDefault().register(this);
        UserInfoManager.getInstance().addListener(this);
        // Runs before initView, so the new-user dialog opens while the page is still being built.
        showNewUserGuideDialog();
        initView();
        // initView does not change the new-user flag, so this read still sees the value from
        // before any round reward.
        isBdWord = instance.isNewUser();
        return rootView;
    }

    /**
     * Forwards visibility to the embedded feed fragment, then starts or stops the round countdown.
     * When the page is hidden and a round view exists, it also pauses AppForegroundManager and
     * dismisses the round dialogs. The round view is shown only while the page itself is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mDrawFragment != null) {
            mDrawFragment.setUserVisibleHint(isVisibleToUser);
        }

        if (isVisibleToUser && roundView != null) {
            roundView.resumeCountdown();
        } else if (!isVisibleToUser) {
            if (roundView != null) {
                roundView.stopCountdown();
                AppForegroundManager.getInstance().pause();
                DialogFactory.dismissRoundDialogs();
            }
        }
        if (roundView != null) {
            roundView.setRoundVisible(isVisibleToUser);
        }

    }

    /**
     * Order matters here: the DP widget must exist before its fragment is requested, and the word
     * views and adapter must be bound before blessingWord(true) fills the grid. The round view,
     * gold timer and barrage are set up only when RemoteConfig.reviewing is 0. hideMarket runs
     * last so that review mode hides whatever was just shown.
     */
    private void initView() {
        initDrawWidget();
        mDrawFragment = mIDPWidget.getFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, at the cost of not restoring it later.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.draw_style1_frame, mDrawFragment)
                .commitAllowingStateLoss();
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
        if (RemoteConfig.reviewing == 0) {
            gold();
            initBarrageView();
            roundView = rootView.findViewById(R.id.round_view);
            roundView.restorePosition();
            roundView.setRoundListener(new RoundView.RoundListener() {
                @Override
                public void onCashReward(double amount) {
                    if (RemoteConfig.blessingFlag.equals("s1")){
                        wordAnim();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SoundPlayer.getInstance().play(getContext(),R.raw.round_repart);
                                cashAnim(amount);
                            }
                        },3000);
                    }else if (RemoteConfig.blessingFlag.equals("s2")){
                        cashAnim(amount);
                    }

                }

                @Override
                public void onScrollMessage(String text) {

                }
            });
            //首次进入，需要转盘提示
            if (UserInfoManager.getInstance().isNewUser()) {
                // Puts the tip two thirds down the screen, less 120 dp. Integer division runs
                // first: a 1920 px screen at 3x density gives 1920 / 3 * 2 - 360 = 920 px.
                // roundTip moves the tip again once the views are measured.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvGuideTip.getLayoutParams();
                layoutParams.topMargin = DisplayUtils.getScreenHeight(getActivity()) / 3 * 2 - DisplayUtils.dp2px(getActivity(), 120);
                tvGuideTip.setLayoutParams(layoutParams);
                // The wording depends on the mode. "s0" promises a reward after three rounds, and
                // the other flags advertise collecting blessings.
                if (RemoteConfig.blessingFlag.equals("s0")) {
                    roundTip("转圈即可赚钱，转满3圈，<br><font color=#F31D28>领取大额奖励</font>");
                } else {
                    roundTip("转圈集祝福，无门槛提现");
                }
            }
        }
        goldLottie = rootView.findViewById(R.id.gold_lottie);
        /**金币动画监听*/
        goldLottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the gold Lottie finishes, it is hidden and the title's right icon pulses
                // with scale_coin.
                goldLottie.cancelAnimation();
                goldLottie.setVisibility(View.GONE);
                if (titleRight != null){
                    Animation coinAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    titleRight.startAnimation(coinAnim);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        rlWord = rootView.findViewById(R.id.rl_word);
        rlWord.setOnClickListener(this);
        tvWord = rootView.findViewById(R.id.tv_word);
        tvWord.setOnClickListener(this);
        tvWordLv = rootView.findViewById(R.id.tv_word_lv);
        tvWordCash = rootView.findViewById(R.id.tv_word_cash);
        ivWordGuide = rootView.findViewById(R.id.iv_word_guide);
        ivWordGuide2 = rootView.findViewById(R.id.iv_word_guide2);
        tvwordCashanim = rootView.findViewById(R.id.tv_word_cash_anim);
        rewardToast = rootView.findViewById(R.id.reward_toast);
        tvToastCash = rootView.findViewById(R.id.tv_toast_cash);
        tvToastGold = rootView.findViewById(R.id.tv_toast_gold);
        rewardCashToast = rootView.findViewById(R.id.reward_cash_toast);
        tvToastCash2 = rootView.findViewById(R.id.tv_toast_cash2);
        rewardGoldToast = rootView.findViewById(R.id.reward_gold_toast);
        tvToastGold2 = rootView.findViewById(R.id.tv_toast_gold2);
        rlToastGold = rootView.findViewById(R.id.rl_toast_gold);
        rlCashAnim = rootView.findViewById(R.id.rl_cash_anim);
        rlGoldAnim = rootView.findViewById(R.id.rl_gold_anim);
        cashImg = rootView.findViewById(R.id.cash_img);
        coinImg = rootView.findViewById(R.id.coin_img);
        ivCash = rootView.findViewById(R.id.iv_cash);
        ivGold = rootView.findViewById(R.id.iv_gold);
        ivCashIcon2 = rootView.findViewById(R.id.iv_cash_icon2);
        ivGoldIcon2 = rootView.findViewById(R.id.iv_gold_icon2);
        tvToastWord = rootView.findViewById(R.id.tv_toast_word);
        ivToastWord = rootView.findViewById(R.id.iv_toast_word);
        recyclerWord = rootView.findViewById(R.id.recycler_word);
        //手指松开时执行集字区域的点击事件
        recyclerWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        rlWord.performClick();
                }
                return false;
            }
        });
        // Four columns. With up to four words, every cell sits in the first row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        recyclerWord.setLayoutManager(gridLayoutManager);
        wordAdapter = new WordAdapter(getActivity(),mWordList);
        recyclerWord.setAdapter(wordAdapter);
        // isFirst is true, so a level-0 user who already has every word sees the claim guide on
        // entry.
        blessingWord(true);
        hideMarket();
    }

    /**
     * 弹幕
     */
    private void initBarrageView() {
        // Barrage on/off is stored in file_user_data under key_barrage_status, with true as the
        // default. The icon mirrors that value, and onResume starts the barrage only while it is
        // true.
        if (RemoteConfig.reviewing == 1) {
            return;
        }
        checkboxIcon.setVisibility(View.VISIBLE);
        barrageView.setVisibility(View.VISIBLE);
        if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
            checkboxIcon.setBackgroundResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setBackgroundResource(R.drawable.close_barrage);
        }
        checkboxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that follow each other too quickly, so one toggle cannot fire
                // twice.
                if (ClickThrottle.isFastClick()) {
                    return;
                }
                // Each tap flips the stored flag, starts or stops the barrage, swaps the icon and
                // reports which way it went.
                if (SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true)) {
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
     * 集字刷新
     */
    private void blessingWord(boolean isFirst){
        mWordList.clear();
        // Word i (1-based) is word[i - 1] and is paired with counter i (getWordCount1..4); mWordList
        // index i-1 holds it. A position past 4 gets count 0 because only four counters exist.
        String[] word =RemoteConfig.blessingContent.split("");
        for (int i=1;i<=word.length;i++){
            int currentCount =0;
            if (i == 1){
                currentCount = instance.getWordCount1();
            }else if (i == 2){
                currentCount = instance.getWordCount2();
            }else if (i == 3){
                currentCount = instance.getWordCount3();
            }else if (i == 4){
                currentCount = instance.getWordCount4();
            }
            //是否需要集字动画
            if (isGetWordAnim == true&&wordIndex==i){
                mWordList.add(new WordListEntry(word[i - 1],currentCount,RemoteConfig.blessingLimit,true));
            }else {
                mWordList.add(new WordListEntry(word[i - 1],currentCount,RemoteConfig.blessingLimit,false));
            }
        }
        wordAdapter.notifyDataSetChanged();
        // Shows the level to reach next, so a stored level of 0 reads as level 1.
        tvWordLv.setText("集齐"+(instance.getBlessingLevel()+1)+"级祝福");
        tvWordCash.setText("获得"+RemoteConfig.blessingCash+"元");
        //集齐时显示引导提示
        if (isWordEnough()){
            addHandGuide(ivWordGuide);
            if (instance.getBlessingLevel()==0 && isFirst){
                receiveWordRewardGuide();
            }
        }
    }

    /**
     * 集字动画
     */
    private void wordAnim(){
        isGetWordAnim = true;
        // getRandomWord increments the stored counter and sets wordIndex right away. The grid only
        // reflects the new count after wordToEndAnim lands the word and calls blessingWord.
        tvWord.setText(getRandomWord());
        tvWord.setVisibility(View.VISIBLE);
        wordValueAnimator = new ValueAnimator();
        wordValueAnimator.setDuration(1000);
        // This single object value only seeds the animator. The custom evaluator below ignores its
        // start and end values and computes each point from the fraction alone.
        wordValueAnimator.setObjectValues(new PointF(0, 0));
        wordValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                tvWord.setX(pointF.x);
                tvWord.setY(pointF.y);
            }
        });
        //终点位置
        int randomPos = random.nextInt(150) + 120;
        int endX = DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.dp2px(getActivity(), randomPos);
        int endY = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 220);
        int middleX = (roundView.getLeft()+endX)/2;
        int middleY = roundView.getTop() - DisplayUtils.dp2px(getActivity(), 150);
        // The round view's position is read on every frame, so the curve starts wherever the round
        // view sits during the flight.
        wordValueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return BezierUtils.evaluate(fraction,
                        new PointF(roundView.getLeft(), roundView.getTop()),
                        new PointF(middleX, middleY),
                        new PointF(endX, endY));
            }
        });
        wordValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posted so that ivWordGuide2 has a measured width and height. It is then placed
                // one view-size past the word's end point, pulled back by 20 px and 10 px.
                ivWordGuide2.post(new Runnable() {
                    @Override
                    public void run() {
                        ivWordGuide2.setX(endX+ivWordGuide2.getWidth()-(20));
                        ivWordGuide2.setY(endY+ivWordGuide2.getHeight()-(10));
                    }
                });

                if (isShowWordGuide) {
                    addHandGuide(ivWordGuide2);
                    // The new-user flag is cleared here, so this guided tap is shown only once.
                    // Later rewards use the weighted pick in getRandomWord.
                    if (instance.isNewUser()) {
                        instance.setNewUser(false);
                        wordAnimGuide();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        wordValueAnimator.start();
    }

    /**
     * Covers the screen with a guide that cannot be cancelled and highlights the flying word and
     * its hand pointer. Tapping either one credits the round view with updateRedCoin, removes the
     * hand, sends the word into the grid and closes the guide. The guide's description block is
     * placed just above the word.
     */
    private void wordAnimGuide() {
        if (tvWord != null) {
            int[] location = new int[2];
            // The word's screen position is captured here, when the flight has just ended. The
            // layout callback uses that y value after the description is measured.
            tvWord.getLocationOnScreen(location);
            final GuideOptions guideClickConfig = new GuideOptions.Builder()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (roundView != null) {
                                roundView.updateRedCoin(wordIndex);
                                removeHandGuide(ivWordGuide2);
                                wordToEndAnim();
                            }
                            if (wordAnimGuide != null) {
                                wordAnimGuide.remove();
                            }
                        }
                    }).build();

            wordAnimGuide = GuideBuilder.with(getActivity())
                    .setLabel("word_anim_guide")
                    .alwaysShow(false)
                    .addPage(GuideHighlight.newInstance()
                            .addHighlight(tvWord, guideClickConfig)
                            .addHighlight(ivWordGuide2, guideClickConfig)
                            .setCancelable(false)
                            .setLayoutRes(R.layout.guide_word_anim)
                            .setOnLayoutInflatedListener(new OnLayoutCallback() {
                                @Override
                                public void onLayoutReady(View view, GuideController controller) {
                                    RelativeLayout rlDesc = view.findViewById(R.id.rl_desc);
                                    rlDesc.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            rlDesc.setY(location[1] - rlDesc.getHeight());
                                        }
                                    });
                                }
                            })).show();
        }
    }

    /**
     * 集齐提醒
     */
    private void receiveWordRewardGuide(){
        // The feed comes back when showWordDialog claims the reward directly or when its dialog is
        // dismissed.
        mDrawFragment.setUserVisibleHint(false);
        final int[] location =new int[2];
        if (tvWordCash != null) {
            tvWordCash.post(new Runnable() {
                @Override
                public void run() {
                    tvWordCash.getLocationOnScreen(location);
                    final GuideOptions guideClickConfig = new GuideOptions.Builder()
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showWordDialog();
                                    if (receiveWordGuide != null) {
                                        receiveWordGuide.remove();
                                    }
                                }
                            }).build();
                    receiveWordGuide = GuideBuilder.with(getActivity())
                            .setLabel("receive_word_guide")
                            .alwaysShow(false)
                            .addPage(GuideHighlight.newInstance()
                                    .addHighlight(rlWord, guideClickConfig)
                                    .addHighlight(ivWordGuide, guideClickConfig)
                                    .setCancelable(false)
                                    .setLayoutRes(R.layout.guide_receive_word)
                                    .setOnLayoutInflatedListener(new OnLayoutCallback() {
                                        @Override
                                        public void onLayoutReady(View view, GuideController controller) {
                                            RelativeLayout rlDesc = view.findViewById(R.id.rl_desc);
                                            rlDesc.setY(location[1]+ DisplayUtils.dp2px(getActivity(),50));
                                        }
                                    })).show();
                }
            });
        }
    }

    /**
     * 判断文字是否集齐
     */
    private boolean isWordEnough(){
        if (mWordList == null || mWordList.size()==0){
            return false;
        }
        for (int i=0;i<mWordList.size();i++){
            WordListEntry entry=mWordList.get(i);
            if (entry.getCurrentCount()<entry.getAllCount()){
                return false;
            }
        }
        return true;
    }

    //随机文字
    private String getRandomWord() {
        if (instance.isNewUser()) {
            wordIndex = 2;
            instance.addWordCount2(1);
            return mWordList.get(1).getContent();
        }
        int randomValue = random.nextInt(10) + 1;
        //按配置的权重随机
        List<Integer> weight = JSONObject.parseArray(RemoteConfig.blessingRandomWeight.toString(), Integer.class);
        // With fewer than four weights or words, it returns an empty word without counting
        // anything or moving wordIndex.
        if (weight.size()<4 ||mWordList.size()<4) return "";
        if (randomValue <= weight.get(0)) {
            wordIndex = 1;
            instance.addWordCount1(1);
            return mWordList.get(0).getContent();
        } else if (randomValue <= (weight.get(0)+weight.get(1))) {
            wordIndex = 2;
            instance.addWordCount2(1);
            return mWordList.get(1).getContent();
        } else if (randomValue <= (weight.get(0)+weight.get(1)+weight.get(2))) {
            wordIndex = 3;
            instance.addWordCount3(1);
            return mWordList.get(2).getContent();
        } else {
            wordIndex = 4;
            instance.addWordCount4(1);
            return mWordList.get(3).getContent();
        }
    }

    /*
     * 转盘现金奖励动画
     * */
    private void cashAnim(final double amount) {
        tvwordCashanim.setVisibility(View.VISIBLE);
        wordCashValueAnimator = new ValueAnimator();
        wordCashValueAnimator.setDuration(1500);
        wordCashValueAnimator.setObjectValues(new PointF(0, 0));
        wordCashValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                tvwordCashanim.setX(pointF.x);
                tvwordCashanim.setY(pointF.y);
            }
        });
        wordCashValueAnimator.setEvaluator(new TypeEvaluator() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return BezierUtils.evaluate(fraction,
                        new PointF(roundView.getLeft(), roundView.getTop()),
                        new PointF(DisplayUtils.getScreenWidth(getContext()) / 2, roundView.getTop() - DisplayUtils.dp2px(getActivity(), 170)),
                        new PointF(cashImg.getLeft() + 20, cashImg.getTop() + 20));
            }
        });
        wordCashValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tvwordCashanim.setVisibility(View.GONE);
                if (titleLeft != null){
                    Animation coinAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    titleLeft.startAnimation(coinAnim);
                }

                // Crediting waits for the animation to finish, so a page destroyed mid-flight
                // still cancels this animator in onDestroy before the credit.
                if (instance != null)
                    instance.addCash(amount);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        wordCashValueAnimator.start();
    }

    /**
     * With flag "s2" and every word full, it claims at once: the feed resumes, the hand guides and
     * flying word are hidden, and getWordReward is sent. Otherwise the round countdown and the
     * feed pause while the blessing dialog shows the list. The dialog's complete callback rebuilds
     * the grid, its reward callback claims as above, and dismissing it resumes both.
     */
    private void showWordDialog(){
        if (RemoteConfig.blessingFlag.equals("s2")&&isWordEnough()){
            mDrawFragment.setUserVisibleHint(true);
            removeHandGuide(ivWordGuide);
            // The same three steps run in the dialog's reward callback, so both claim paths hide
            // the flying word and its pointer before the request.
            roundView.setIsProStart(true);
            tvWord.setVisibility(View.GONE);
            ivWordGuide2.setVisibility(View.GONE);
            getWordReward();
        }else{

            roundView.stopCountdown();
            mDrawFragment.setUserVisibleHint(false);
            removeHandGuide(ivWordGuide);
            DialogFactory.showBlessingWordDialog(getActivity(), mWordList, blessingProgress,new DialogFactory.BlessingListener() {
                @Override
                public void onBlessingComplete() {
                    blessingWord(true);
                }

                @Override
                public void onBlessingReward() {
                    removeHandGuide(ivWordGuide);
                    roundView.setIsProStart(true);
                    tvWord.setVisibility(View.GONE);
                    ivWordGuide2.setVisibility(View.GONE);
                    getWordReward();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mDrawFragment.setUserVisibleHint(true);
                    roundView.resumeCountdown();
                }
            });
        }
    }

    /**领取集字奖励*/
    private void getWordReward(){
        if (!NetworkUtils.isNetworkAvailable(getActivity())){
            return;
        }
        if (ClickThrottle.isFastClick()) {
            return ;
        }
        RetrofitHttpManager
                .post("https://app.example/game/blessing_level_reward")
                .execute(new ApiCallback() {
            @Override
            public void onSuccess(Object res) {
                handleResponse((String) res);
            }

            // Holds the parsing. The body is handled as a JSON string with code, message and data
            // fields.
            public void handleResponse(String res) {
                super.onSuccess(res);
                Logger.debug("getWordReward", "getWordReward=" + res);
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(res);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        org.json.JSONObject objData = jsonObject.optJSONObject("data");
                        double cash = objData.optDouble("cash");
                        instance.addCash(cash);
                        instance.setWordCount1(0);
                        instance.setWordCount2(0);
                        instance.setWordCount3(0);
                        instance.setWordCount4(0);
                        instance.setBlessingLevel(1);
                        final org.json.JSONObject objBlessing =objData.optJSONObject("blessing");
                        // How the dialog closes depends on the flag. With "s1" at level 1, the
                        // withdraw guide dialog follows 7 seconds later. With "s2", after 3.5
                        // seconds the level-up dialog lists the entries in data.blessing.reward,
                        // and closing it at level 1 schedules the same withdraw guide 7 seconds
                        // later.
                        DialogFactory.showReceiveBlessingDialog(getActivity(), RemoteConfig.blessingContent,cash).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (RemoteConfig.blessingFlag.equals("s1")) {
                                    if (instance.getBlessingLevel()==1){
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogFactory.showGuideWithdrawDialog(getActivity());
                                            }
                                        },7000L);
                                    }
                                }else if (RemoteConfig.blessingFlag.equals("s2")){
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<BlessingEntity> blessingEntities = JSONObject.parseArray(objBlessing.optJSONArray("reward").toString(), BlessingEntity.class) ;
                                            DialogFactory.showUpLevelBlessingDialog(getActivity(), blessingEntities).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if (instance.getBlessingLevel()==1){
                                                        handler.postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                DialogFactory.showGuideWithdrawDialog(getActivity());
                                                            }
                                                        },7000L);
                                                    }
                                                }
                                            });
                                        }
                                    },3500);

                                }

                            }
                        });
                        // These assignments run right after the dialog is shown, not when it
                        // closes, so the grid already holds the next level's words when the user
                        // returns.
                        int limit =objBlessing.optInt("limit");
                        String nCash = objBlessing.optString("cash");
                        String nContent = objBlessing.optString("content");
                        RemoteConfig.blessingLimit=limit;
                        RemoteConfig.blessingCash=nCash;
                        RemoteConfig.blessingContent=nContent;
                        blessingWord(true);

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
            }
        });
    }

    /**集齐文字动画*/
    private void wordToEndAnim(){
        int[] startLocation = getViewLocation(tvWord);
        // getChildAt indexes the RecyclerView's attached children. With four columns, word
        // positions 1 to 4 map to the first-row cells.
        int[] endLocation = getViewLocation(recyclerWord.getChildAt(wordIndex-1));
        ObjectAnimator wordAnimX = ObjectAnimator.ofFloat(tvWord, "translationX", new float[]{startLocation[0], endLocation[0]});
        wordAnimX.setDuration(1000);
        ObjectAnimator wordAnimY = ObjectAnimator.ofFloat(tvWord, "translationY", new float[]{startLocation[1], endLocation[1]});
        wordAnimY.setDuration(1000);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(wordAnimX, wordAnimY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                tvWord.setVisibility(View.GONE);
                blessingWord(true);
                isShowWordGuide =true;
                isGetWordAnim =false;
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
     * Runs a two-phase loop while the user has more than zero gold coins. rl_gold stays hidden for
     * mainSsTtl seconds, is then shown for mainSsShowTime seconds with a countdown label, and is
     * then hidden again while the loop restarts. With values of 30 and 10, it stays hidden for 30
     * seconds and shows for 10. The coin check repeats each cycle, so the loop stops once the
     * balance reaches zero.
     */
    private void gold() {
        if (UserInfoManager.getInstance().getGoldCoins() > 0) {
            goldDownTimer(RemoteConfig.mainSsTtl * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    rlGold.setVisibility(View.VISIBLE);
                    goldDownTimer(RemoteConfig.mainSsShowTime * 1000, new FastPlayVideoFragment.GoldTimerCallback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Kept for the rl_gold click, which hands the remaining visible time
                            // to the gold video dialog.
                            millisTime = millisUntilFinished;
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
     * Replaces any running gold timer with one that ticks every second and forwards ticks and
     * finish to callback. The finish callback may call goldDownTimer again and reassign
     * goldCountDownTimer. The cancel in onFinish therefore runs on the timer that just finished,
     * before the callback builds the next one.
     */
    public void goldDownTimer(int millisInFuture, final FastPlayVideoFragment.GoldTimerCallback callback) {
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        goldCountDownTimer = new CountDownTimer(millisInFuture, 1000) {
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
        };
        goldCountDownTimer.start();
    }

    /**
     * Shows text as HTML in tvGuideTip beside the round view, or hides the tip when the text is
     * "gone". It does nothing in review mode or before both views exist. The placement is posted
     * so that sizes are measured. The tip sits above the round view, overlapping it by 10 dp, once
     * that view's top is known. It goes at the left edge with one background when the round view
     * touches the left, and otherwise 25 dp from the right edge with the other background.
     */
    public void roundTip(final String text) {
        if (RemoteConfig.reviewing == 1) {
            return;
        }

        if (null == tvGuideTip || null == roundView) {
            return;
        }

        if (text.equals("gone")) {
            tvGuideTip.setVisibility(View.INVISIBLE);
        } else {
            tvGuideTip.post(new Runnable() {
                @Override
                public void run() {
                    tvGuideTip.setText(Html.fromHtml(text));
                    //设置在转盘的上方
                    if (roundView.getTop() != 0) {
                        tvGuideTip.setY(roundView.getTop() - tvGuideTip.getHeight() + DisplayUtils.dp2px(getActivity(), 10));
                    }
                    //设置在转盘的左边或右边
                    if (roundView.getLeft() == 0) {
                        tvGuideTip.setX(0);
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg);
                    } else {
                        tvGuideTip.setX(DisplayUtils.getScreenWidth(getActivity()) - tvGuideTip.getWidth() - DisplayUtils.dp2px(getActivity(), 25));
                        tvGuideTip.setBackgroundResource(R.drawable.round_tip_desc_bg2);
                    }
                    tvGuideTip.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Forwards resume to the embedded feed and restarts the barrage when it is enabled outside
     * review mode. It resumes the round countdown only while this page is the visible one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDrawFragment != null) {
            mDrawFragment.onResume();
        }

        boolean status = SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true);
        if (RemoteConfig.reviewing == 0 && status && barrageView != null) {
            barrageView.start();
        }

        if (roundView != null && getUserVisibleHint()) {
            roundView.resumeCountdown();
        }
    }

    /**
     * Forwards pause to the feed and stops the barrage. It stores the round view's margins under
     * key_round_left and key_round_top in file_user_data, then stops the countdown and pauses
     * AppForegroundManager even when no round view exists.
     */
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
            SharedPrefsUtils.putInt("file_user_data", "key_round_left", roundView.getLeftMargin());
            SharedPrefsUtils.putInt("file_user_data", "key_round_top", roundView.getTopMargin());
        }

        if (roundView != null) {
            roundView.stopCountdown();
        }
        AppForegroundManager.getInstance().pause();
    }

    /**
     * Only code 1 events are added to the barrage. Others are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BarrageMessageEvent event) {
        if (event.code == 1) {
            if (barrageView != null) {
                barrageView.addMessage(event);
            }
        }
    }

    /**
     * Code 1 under flag "s0" reports an event and shows the withdraw guide 1.5 seconds later. Code
     * 3 passes the event value to roundTip, where "gone" hides the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int action = event.messageCode;
        if (action == 1) {
            if (RemoteConfig.blessingFlag.equals("s0")) {
                if (null != handler) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ReportTracker.reportEvent(
                                    "u_show_guide_with", null);
                            withdrawGuide();
                        }
                    }, 1500);
                }
            }
        } else if (action == 3) {
            roundTip(event.value);
        }

    }

    /**
     * Code 1 is a task reward whose layout follows which amounts are non-zero. Cash and gold both
     * give the combined toast, zero cash gives the gold toast, and zero gold gives the cash toast.
     * When both are zero, the cash check comes first, so it shows the gold toast with +0. Code 2
     * is a blessing reward and is skipped when RemoteConfig.blessingContent is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LottieRedMessageEvent eventRed) {
        int redAction = eventRed.messageCode;
        if (redAction == 1) {//任务完成动画
            SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
            // Combined rewards fill rlCashAnim with copies of tvToastWord's current text and
            // rlGoldAnim with coins. They then fly as word and coin markers.
            if (eventRed.cash != 0 && eventRed.gold != 0) {//普通融合任务
                lottieAnimInit(0);
                // Cash is shown multiplied by 10000 and rounded, so 0.02 appears as +200.
                tvToastCash.setText("+" + Math.round(eventRed.cash*10000));
                tvToastGold.setText("+" + eventRed.gold);
                setRedViewAnim(0, rewardToast, eventRed.cash, eventRed.gold);
            }else if (eventRed.cash==0){//金币任务
                lottieAnimInit(2);
                tvToastGold2.setText("+" + eventRed.gold);
                rewardGoldToast.setBackgroundResource(R.drawable.toast_reward_bg);
                setRedViewAnim(2, rewardGoldToast, eventRed.cash, eventRed.gold);
            }else if (eventRed.gold==0){//现金任务
                lottieAnimInit(1);
                tvToastCash2.setText("+" + Math.round(eventRed.cash*10000));
                setRedViewAnim(1, rewardCashToast, eventRed.cash, eventRed.gold);
            }
        }else if (redAction==2){//祝福任务动画
            String word =RemoteConfig.blessingContent;
            if (word.equals("")){
                return;
            }
            SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);
            tvToastCash.setText("+" + eventRed.wordCount);
            tvToastGold.setText("+" + eventRed.gold);
            // Word markers are built only when the event carries a non-empty entry list. Otherwise
            // the toast texts are set but nothing is shown.
            if (eventRed.bleList!=null && eventRed.bleList.size()>0){
                final String[] strWord = word.split("");
                if (RemoteConfig.blessingFlag.equals("s1")){
                    tvToastWord.setVisibility(View.VISIBLE);
                    ivToastWord.setVisibility(View.GONE);
                    // Only the first entry is shown. Its 1-based id picks the character here and
                    // later steers word markers to grid cell id - 1.
                    toastWordIndex = eventRed.bleList.get(0).getId();
                    tvToastWord.setText(strWord[toastWordIndex - 1]);
                    lottieAnimInit(0);
                    setRedViewAnim(0, rewardToast, eventRed.cash, eventRed.gold);
                }else if (RemoteConfig.blessingFlag.equals("s2")){
                    tvToastWord.setVisibility(View.INVISIBLE);
                    ivToastWord.setVisibility(View.VISIBLE);
                    // Under "s2" a non-zero gold amount shows one coin that starts flying 1.6
                    // seconds later. With timeValue 500, animCountTimer shortens its own window to
                    // 600 ms.
                    if (eventRed.gold!=0){
                        rlToastGold.setVisibility(View.VISIBLE);
                        goldInit(ivGold);
                        rlGoldAnim.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animCountTimer(rlGoldAnim, 1, eventRed.cash, eventRed.gold, 500);
                            }
                        }, 1600);
                    }else {
                        rlToastGold.setVisibility(View.GONE);
                    }
                    // Posted so that tvToastWord's screen position is measured before the word
                    // views are stacked on it.
                    tvToastWord.post(new Runnable() {
                        @Override
                        public void run() {
                            wordInit2(tvToastWord, eventRed.bleList, strWord);
                            setRedViewAnim(3, rewardToast, eventRed.cash, eventRed.gold);
                            rlCashAnim.setVisibility(View.VISIBLE);
                            animCountTimer2(rlCashAnim, eventRed.bleList, strWord);
                        }
                    });
                }
            }
        }

    }

    /**
     * 提现引导
     */
    private void withdrawGuide() {
        SoundPlayer.getInstance().play(getContext(), R.raw.go_withdraw);
        if (mTitleView != null) {
            int[] location = new int[2];
            RelativeLayout rightView = mTitleView.getTitleLeftView();
            final View highView = mTitleView.getTitleRightView();
            highView.getLocationOnScreen(location);
            if (rightView != null) {
                final GuideOptions guideClickConfig = new GuideOptions.Builder()
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //关闭引导显示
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
                                .addHighlight(rightView, guideClickConfig)
                                .setCancelable(false)
                                .setLayoutRes(R.layout.guide_withdraw)
                                .setOnLayoutInflatedListener(new OnLayoutCallback() {
                                    @Override
                                    public void onLayoutReady(View view, final GuideController controller) {
                                        ImageView ivguide = view.findViewById(R.id.iv_guide);
                                        RelativeLayout rlDesc = view.findViewById(R.id.rl_desc);
                                        ivguide.setX(location[0] - DisplayUtils.dp2px(getActivity(), 25));
                                        rlDesc.setX(location[0] - DisplayUtils.dp2px(getActivity(), 70));
                                    }
                                })
                        ).show();
            }
        }
    }

    /**
     * Runs on UserInfoManager account updates so the title amounts track the stored balance.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshAmounts();
        }
    }

    /**
     * 红色初始化显示
     */
    private void lottieAnimInit(int flag) {
        //融合任务
        if (flag == 0) {
            wordInit(tvToastWord);
            goldInit(ivGold);
        } else if (flag == 1) {//现金任务
            cashInit(ivCashIcon2);
        } else if (flag == 2) {//金币任务
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * 红包定位动画,显示在图标位置
     */
    private void cashInit(ImageView imageView) {
        rlCashAnim.removeAllViews();
        final int[] CASH_ANIM_LOCATION = new int[2];
        imageView.getLocationOnScreen(CASH_ANIM_LOCATION);
        int count = 10;
        for (int i = 0; i < count; i++) {
            ImageView ivRed = new ImageView(getActivity());
            ivRed.setBackgroundResource(R.drawable.task_red_icon);
            ivRed.setX(CASH_ANIM_LOCATION[0]);
            ivRed.setY(CASH_ANIM_LOCATION[1]);
            rlCashAnim.addView(ivRed);
        }
    }

    /**
     * 金币定位动画,显示在图标位置
     */
    private void goldInit(ImageView imageView) {
        rlGoldAnim.removeAllViews();
        final int[] GOLD_ANIM_LOCATION = new int[2];
        imageView.getLocationOnScreen(GOLD_ANIM_LOCATION);
        int count = 10;
        if (RemoteConfig.blessingFlag.equals("s2")) {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            ImageView ivGold = new ImageView(getActivity());
            ivGold.setBackgroundResource(R.drawable.task_gold_icon);
            ivGold.setX(GOLD_ANIM_LOCATION[0]);
            ivGold.setY(GOLD_ANIM_LOCATION[1]);
            rlGoldAnim.addView(ivGold);
        }
    }


    /**
     * Ten copies of the toast word are placed at its screen position. Each is a TextView, which
     * makes animCountTimer send it to the grid cell instead of a title icon (to the cash icon
     * while no word reward has set toastWordIndex).
     */
    private void wordInit(final TextView tvToastWord) {
        // Clearing first means a reward arriving mid-flight replaces markers that have not yet
        // been sent, though flights already running still finish.
        rlCashAnim.removeAllViews();
        final int[] WORD_ANIM_LOCATION = new int[2];
        tvToastWord.getLocationOnScreen(WORD_ANIM_LOCATION);
        int count = 10;
        for (int i = 0; i < count; i++) {
            TextView tvAnim = new TextView(getActivity());
            tvAnim.setBackgroundResource(R.drawable.home_word_item_bg);
            tvAnim.setText(tvToastWord.getText().toString());
            tvAnim.setTextSize(31.0f);
            tvAnim.setGravity(Gravity.CENTER);
            tvAnim.setTextColor(Color.parseColor("#F7EC9C"));
            tvAnim.getPaint().setFakeBoldText(true);
            tvAnim.setX(WORD_ANIM_LOCATION[0]);
            tvAnim.setY(WORD_ANIM_LOCATION[1]);
            rlCashAnim.addView(tvAnim);
        }
    }

    /**
     * 按奖励列表生成祝福文字动画视图
     */
    private void wordInit2(final View ivToastWord, final List<BlessingEntity> bleList,final String[] strWord) {
        rlCashAnim.removeAllViews();
        final int[] WORD_ANIM_LOCATION = new int[2];
        ivToastWord.getLocationOnScreen(WORD_ANIM_LOCATION);
        for (int i = bleList.size()-1; i>=0; i--) {
            for (int j=0;j<bleList.get(i).getCount();j++){
                View view =View.inflate(getActivity(), R.layout.word_anim_view, null);
                TextView tvAnim = view.findViewById(R.id.tv_word);
                // An id of n shows character strWord[n - 1], matching the 1-based word positions
                // used by blessingWord.
                tvAnim.setText(strWord[bleList.get(i).getId() - 1]);

                TextView bgView = new TextView(getActivity());
                bgView.setBackgroundResource(R.drawable.home_word_item_bg);
                TextView tvCount =  view.findViewById(R.id.tv_count);
                tvCount.setText("+"+bleList.get(i).getCount());
                view.setX(WORD_ANIM_LOCATION[0]);
                view.setY(WORD_ANIM_LOCATION[1]);
                view.setVisibility(View.GONE);
                rlCashAnim.addView(view);
            }
        }
    }

    /*
     *  红色提示显示
     * 0,融合
     * 1,现金
     * 2,金币
     * 3,集字
     * */
    public void setRedViewAnim(final int flag, final View view, final double cash, final long gold) {
        int timeValue = 1200;
        if (flag == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 2, cash, gold, timeValue);
            animCountTimer(rlGoldAnim, 1, cash, gold, timeValue);
        } else if (flag == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0, cash, gold, timeValue);
        } else if (flag == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1, cash, gold, timeValue);
        }
        view.setVisibility(View.VISIBLE);
        final Animation redFloatAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        view.startAnimation(redFloatAnim);
        redFloatAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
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
     * 奖励图标依次飞向目标位置的动画
     */
    private void animCountTimer(final RelativeLayout rlLayout, final int type, final double cash, final long gold, final int timeValue) {
        int time = 2600;
        if (timeValue == 500) {
            time = 600;
        }
        new CountDownTimer(time, 120) {
            // Read once when the timer is built, so children added after that are not flown by
            // this timer.
            int i = rlLayout.getChildCount() - 1;
            @Override
            public void onTick(long millisUntilFinished) {
                if (i >= 0) {
                    View view = rlLayout.getChildAt(i);
                    //当view是集字时
                    if (view instanceof TextView) {
                        TextView textview = (TextView) rlLayout.getChildAt(i);
                        setLottieViewAnim(rlLayout, textview, toastWordIndex > 0 ? recyclerWord.getChildAt(toastWordIndex-1) : cashImg, timeValue,-1);
                        i--;
                    } else if (view instanceof ImageView) {
                        ImageView imageview = (ImageView) rlLayout.getChildAt(i);
                        setLottieViewAnim(rlLayout, imageview, type == 0 ? cashImg : coinImg, timeValue,-1);
                        i--;
                    }
                }
            }

            @Override
            public void onFinish() {
                //标题栏图标动画
                if (type == 0 && titleLeft != null) {
                    Animation coinAnim = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                    titleLeft.startAnimation(coinAnim);
                }else if (type == 1 &&titleRight!= null){
                    Animation coinAnim = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                    titleRight.startAnimation(coinAnim);
                }
                //融合红包
                if (RemoteConfig.blessingFlag.equals("s0")){
                   return;
                }
                if (type ==2){
                    isGetWordAnim = true;
                    wordIndex = toastWordIndex;
                    blessingWord(true);
                    isGetWordAnim = false;
                }
            }
        }.start();
    }

    /**
     * 祝福文字依次飞入集字列表的动画
     */
    private void animCountTimer2(final RelativeLayout rlLayout, final List<BlessingEntity> list,final String[] strWord) {
        int time = 2000;
        new CountDownTimer(time, 500) {
            int i = rlLayout.getChildCount() - 1;
            @Override
            public void onTick(long millisUntilFinished) {
                if (i >= 0) {
                    View view = rlLayout.getChildAt(i);
                    //当view是集字时
                    if (view instanceof RelativeLayout) {
                        RelativeLayout textview = (RelativeLayout) rlLayout.getChildAt(i);
                        textview.setVisibility(View.VISIBLE);
                        TextView tvWord2 = textview.findViewById(R.id.tv_word);
                        // Matching is by text against the first four characters in order. If a
                        // character repeats, the earlier cell wins.
                        if (tvWord2.getText().toString().equals(strWord[0])){
                            setLottieViewAnim(rlLayout, textview, recyclerWord.getChildAt(0), 500,1);
                        }else if (tvWord2.getText().toString().equals(strWord[1])){
                            setLottieViewAnim(rlLayout, textview, recyclerWord.getChildAt(1), 500,2);
                        }else if (tvWord2.getText().toString().equals(strWord[2])){
                            setLottieViewAnim(rlLayout, textview, recyclerWord.getChildAt(2), 500,3);
                        }else if (tvWord2.getText().toString().equals(strWord[3])){
                            setLottieViewAnim(rlLayout, textview, recyclerWord.getChildAt(3), 500,4);
                        }
                        i--;
                    }
                }
            }

            @Override
            public void onFinish() {
               blessingWord(true);
            }
        }.start();
    }



    /**
     *金币动画
     * @param view1 金币图片
     * @param view2 目标位置
     * @param flag 祝福文字索引，-1表示不刷新集字
     */
    private void setLottieViewAnim(final RelativeLayout rlLayout, final View view1, final View view2, int timeValue, final int flag) {
        // Both points are screen coordinates used directly as translation targets, and both axes
        // share the duration timeValue.
        int[] startLocation = getViewLocation(view1);
        int[] endLocation = getViewLocation(view2);
        ObjectAnimator coinAnimX = ObjectAnimator.ofFloat(view1, "translationX", new float[]{startLocation[0], endLocation[0]});
        coinAnimX.setDuration(timeValue);
        ObjectAnimator coinAnimY = ObjectAnimator.ofFloat(view1, "translationY", new float[]{startLocation[1], endLocation[1]});
        coinAnimY.setDuration(timeValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(coinAnimX, coinAnimY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each marker is removed as it lands. The timers walk indices downward, so
                // removing higher children leaves the next index valid.
                if (null != rlLayout && rlLayout.getChildCount() > 0) {
                    // 移除当前view
                    rlLayout.removeView(view1);
                }

                // A value other than -1 is a 1-based word position. The grid is rebuilt with that
                // cell animated and isFirst false, so the claim guide is held back during a batch.
                if (flag !=-1){
                    isGetWordAnim =true;
                    wordIndex = flag;
                    blessingWord(false);
                    isGetWordAnim =false;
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
     * 获取view的绝对坐标
     */
    private int[] getViewLocation(View view) {
        int[] view1Location = new int[2];
        view.getLocationOnScreen(view1Location);
        return view1Location;
    }

    /**
     * Shows the new-user dialog only outside review mode and only while the account is still
     * marked new.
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
    public void onClick(View view) {
        switch (view.getId()) {
            // Hides the tip and hands the tap to the round view, as if the round itself had been
            // tapped.
            case R.id.tv_guide_tip://点击转盘提示
                tvGuideTip.setVisibility(View.INVISIBLE);
                if (roundView != null) {
                    roundView.onRoundClick();
                }
                break;

            case R.id.rl_gold:
                // Quick repeats of this id are ignored. The round countdown pauses while the gold
                // video dialog is open.
                if (ClickThrottle.isFastClick(view.getId())) {
                    return;
                }
                roundView.stopCountdown();
                DialogFactory.showGoldVideoDialog(getActivity(), millisTime - 1000, new DialogFactory.DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Calling gold() here restarts the loop from its hidden phase, and
                        // goldDownTimer cancels the show-phase timer that may still be running.
                        rlGold.setVisibility(View.GONE);
                        gold();
                        roundView.resumeCountdown();
                    }
                });
                break;
            case R.id.rl_word:
                ReportTracker.reportEvent("u_click_word_list",null);
                // Reports the tap. showWordDialog then decides between claiming directly and
                // opening the blessing dialog.
                showWordDialog();
                break;
            case R.id.tv_word:
                // Does the same as the guided tap in wordAnimGuide, and also sets setIsProStart
                // and clears isShowWordGuide. A new user's first tap is reported once.
                if (roundView != null){
                    roundView.setIsProStart(true);
                    roundView.updateRedCoin(wordIndex);
                    removeHandGuide(ivWordGuide2);
                    wordToEndAnim();
                    isShowWordGuide =false;
                    if (isBdWord){
                        isBdWord =false;
                        ReportTracker.reportEvent("u_click_word_xi",null);
                    }
                }
                break;
        }
    }

    /**
     * Builds draw parameters with no ad offset, a hidden close button and listeners that mostly
     * log. Video play and continue, and ad start and continue, resume AppForegroundManager. Video
     * pause, request failure, ad fill failure and ad completion pause it, and ad pause does so
     * only when isPause shows an ad is playing. Playback and ad events are reported, and ad events
     * also go to OutReportUtils with the object getObj extracts.
     */
    private void initDrawWidget() {
        DPWidgetDrawParams drawParams = DPWidgetDrawParams.obtain()
                .adOffset(0)
                .hideClose(true, null)
                .listener(new IDPDrawListener() {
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
                        if (map == null) {
                            return;
                        }
                        log("onDPPageChange: " + position + ", map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoPlay(Map<String, Object> map) {
                        log("onDPVideoPlay map = " + map.toString());
                        // Marks that a video, not an ad, is now playing, so a later ad pause
                        // callback will not pause the foreground tracker.
                        isPause = false;
                        AppForegroundManager.getInstance().resume();
                        ReportTracker.reportEvent("b_dp_start_play", mapTransForm(map));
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
                    public void onDPRequestSuccess(List<Map<String, Object>> list) {
                        if (list == null) {
                            return;
                        }

                        for (int i = 0; i < list.size(); i++) {
                            log("onDPRequestSuccess i = " + i + ", map = " + list.get(i).toString());
                        }
                    }

                    @Override
                    public void onDPRequestFail(int code, String msg, Map<String, Object> map) {
                        AppForegroundManager.getInstance().pause();
                        if (map == null) {
                            log("onDPRequestFail code = " + code + ", msg = " + msg);
                        } else {
                            log("onDPRequestFail  code = " + code + ", msg = " + msg + ", map = " + map.toString());
                        }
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
                        AppForegroundManager.getInstance().pause();
                        log("onDPVideoPause map = " + map.toString());
                    }

                    @Override
                    public void onDPVideoContinue(Map<String, Object> map) {
                        AppForegroundManager.getInstance().resume();
                        log("onDPVideoContinue map = " + map.toString());
                    }
                }).adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequest(Map<String, Object> map) {
                        log("onDPAdRequest map =  " + map.toString());
                        OutReportUtils.adSlot(map);
                    }

                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        log("onDPAdRequestSuccess map = " + map.toString());
                        OutReportUtils.adFill(map, getObj(map));
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        log("onDPAdRequestFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        AppForegroundManager.getInstance().pause();
                        log("onDPAdFillFail map = " + map.toString());
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        log("onDPAdShow map = " + map.toString());
                        ReportTracker.reportEvent("b_dp_ad_show", mapTransForm(map));
                        Object obj = getObj(map);
                        OutReportUtils.adShow(map, obj);
                        OutReportUtils.adImpress(map, obj);
                    }

                    @Override
                    public void onDPAdPlayStart(Map<String, Object> map) {
                        AppForegroundManager.getInstance().resume();
                        // Marks that an ad is playing, so onDPAdPlayPause pauses the foreground
                        // tracker.
                        isPause = true;
                        log("onDPAdPlayStart : map = " + map.toString());
                        ReportTracker.reportEvent("b_dp_ad_play", mapTransForm(map));
                    }

                    @Override
                    public void onDPAdPlayPause(Map<String, Object> map) {
                        if (isPause) {
                            AppForegroundManager.getInstance().pause();
                        }
                        log("onDPAdPlayPause map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayContinue(Map<String, Object> map) {
                        AppForegroundManager.getInstance().resume();
                        log("onDPAdPlayContinue map = " + map.toString());
                    }

                    @Override
                    public void onDPAdPlayComplete(Map<String, Object> map) {
                        AppForegroundManager.getInstance().pause();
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
                });
        mIDPWidget = DPWidgetFactoryWrapper.INSTANCE.createDraw(drawParams);
    }

    /**
     * Walks a chain of private fields by their declared names, from mDrawFragment down to an
     * object two superclasses up, and returns one of its field values. Along the way it reads a
     * string field and, when that is non-empty, writes it into map as slot_type, so the caller's
     * map changes. Any missing field, null link or cast failure is caught and logged, and the
     * method returns null.
     */
    private Object getObj(Map<String, Object> map) {
        try {
            Field dpWidgetDrawFragment = mDrawFragment.getClass().getDeclaredField("a");
            dpWidgetDrawFragment.setAccessible(true);
            Object adControllerImpl = dpWidgetDrawFragment.get(mDrawFragment);

            Field dpWidgetDrawController = adControllerImpl.getClass().getDeclaredField("l");
            dpWidgetDrawController.setAccessible(true);
            Object dpWidgetDrawControllerObj = dpWidgetDrawController.get(adControllerImpl);

            Field recyclerView = dpWidgetDrawControllerObj.getClass().getDeclaredField("j");
            recyclerView.setAccessible(true);
            Object recyclerViewObj = recyclerView.get(dpWidgetDrawControllerObj);

            Field viewHolder = recyclerViewObj.getClass().getDeclaredField("o");
            viewHolder.setAccessible(true);
            Object viewHolderObj = viewHolder.get(recyclerViewObj);

            Field adControllerImplPro = viewHolderObj.getClass().getDeclaredField("a");
            adControllerImplPro.setAccessible(true);
            Object adControllerImplProObj = adControllerImplPro.get(viewHolderObj);

            Field adData = adControllerImplProObj.getClass().getSuperclass().getSuperclass().getDeclaredField("h");
            Field mLayout = adControllerImplProObj.getClass().getSuperclass().getSuperclass().getDeclaredField("g");
            adData.setAccessible(true);
            mLayout.setAccessible(true);

            Object mLayoutObj = mLayout.get(adControllerImplProObj);
            Field aid = mLayoutObj.getClass().getDeclaredField("g");
            aid.setAccessible(true);
            String type = (String) aid.get(mLayoutObj);
            // slot_type is added before the value is returned, so the same map passed to
            // OutReportUtils carries it.
            if (!TextUtils.isEmpty(type)) {
                map.put("slot_type", type);
            }

            return adData.get(adControllerImplProObj);
        } catch (Exception e) {
            log("getObj error = " + e.getMessage());
        }
        return null;
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of failing.
     */
    private static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Copies every entry into a new map of strings using each value's toString text, for
     * ReportTracker.
     */
    private static HashMap<String, String> mapTransForm(Map<String, Object> map) {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue().toString() instanceof String) {
                params.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return params;
    }


    /**
     * Activity 回退时 如果没有处理回退事件，需要调用此方法
     */
    public boolean onBackPressed() {
        // True only when the widget exists and its canBackPress returns false. A null widget gives
        // false.
        return mIDPWidget != null && !mIDPWidget.canBackPress();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mIDPWidget != null) {
            mIDPWidget.destroy();
        }
        if (goldCountDownTimer != null) {
            goldCountDownTimer.cancel();
        }
        if (wordCashValueAnimator != null) {
            wordCashValueAnimator.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        UserInfoManager.getInstance().removeListener(this);
    }

    @Override
    public void updateAccountInfo() {
        updateCoin();
    }

    /**
     * In review mode, hides the title, barrage toggle, barrage, gold entry and round view, and
     * removes the word panel from the layout.
     */
    private void hideMarket() {
        if (RemoteConfig.reviewing == 1) {
            rootView.findViewById(R.id.title_view_top).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.checkbox_icon).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.barrage_view).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.rl_gold).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.round_view).setVisibility(View.INVISIBLE);
            rlWord.setVisibility(View.GONE);
        }
    }

    //显示引导并循环缩放
    private void addHandGuide(View mView) {
        mView.setVisibility(View.VISIBLE);
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(mView, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(mView, "scaleY", 1.0f, 1.15f, 1.0f);
        sx.setRepeatCount(ValueAnimator.INFINITE);
        sy.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.play(sx).with(sy);
        mView.bringToFront();
        animator.start();
    }

    //移除引导
    private void removeHandGuide(View mView) {
        // Acts only on a visible view, so calling it twice or on a hidden view changes nothing.
        if (mView.getVisibility() == View.VISIBLE) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMoneyChanged() {

    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public String getPageId() {
        // Page id this fragment reports for itself through BaseFragment.
        return "p_dp_video";
    }

    @Override
    public void accountStateChange() {

    }

    @Override
    public void refreshRedPot() {

    }

}
