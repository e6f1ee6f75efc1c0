/*
 * Shows the daily task page. It fetches a task list and a reward-counter block from the server,
 * fills a non-scrolling RecyclerView through PassTaskAdapter, and runs a cooldown on the gold
 * button with a CountDownTimer. Tapping a task row opens a video reward dialog whose reward and
 * skip callbacks both call getReward. Tapping the gold button shows a full-screen ad, and closing
 * it after a full view calls getGold. Both reward calls post a JSON payload, which may be
 * AES-encrypted, credit UserInfoManager, fly coin icons to the title bar, and then reload the
 * list.
 */
package com.callevex.video.home.task;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.TaskMessageEvent;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.task.entity.TaskEntity;

import app.util.AdManager;
import app.util.ApiCallback;
import app.util.ClickThrottle;
import app.util.DialogFactory;
import app.util.TimeFormatter;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.ReportTracker;
import app.util.RemoteConfig;
import app.util.SafeSdkUtils;
import app.util.SoundPlayer;
import app.util.ToastUtils;
import app.util.UserInfoManager;

import com.gyf.immersionbar.ImmersionBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 做任务
 */

public class TaskFragment extends BaseFragment {
    private static final String TAG = "TaskFragment";
    private View rootView;
    private TextView tvFinish;
    private RelativeLayout rlCoin;
    private RelativeLayout titleLeft;
    private RelativeLayout titleRight;
    private LinearLayout layout_net_empty;
    private RecyclerView recycler_task;
    /**
     * Holds the same list instance as pass_tasks_list, so loadData refills that list in place and
     * then only needs notifyDataSetChanged.
     */
    private PassTaskAdapter passTaskAdapter;

    private ProgressBar taskProgress;
    private TextView tvCoinCount;
    private TextView taskBtn;
    /**
     * The single cooldown timer for the gold button. startGoldTimer cancels any earlier one before
     * replacing it, and both hiding the page and destroying the view cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining cooldown in milliseconds. It is seeded by startGoldTimer, lowered by 1000 on each
     * tick and formatted into surplusTime.
     */
    private long nowTime = 0;

    /**
     * Its text also serves as state: empty means no cooldown is running, which the gold button's
     * click handler checks. setYbBtStyle(false) empties it and timer ticks fill it.
     */
    private TextView tvRewardTime;
    /**
     * Created once in initView and never reassigned, so the adapter keeps seeing every refill.
     */
    private List<TaskEntity.DataBean.TaskListBean> pass_tasks_list;
    private TaskEntity.DataBean.UserAttrBean userAttrBean;

    /**
     * Combined toast views, used only when a task reward pays both cash and gold.
     */
    private LinearLayout rewardToast;
    private TextView tvToastCash;
    private TextView tvToastGold;

    /**
     * Single-currency toast views, used when one of the two amounts is zero or for the gold-button
     * reward.
     */
    private RelativeLayout rewardCashToast;
    private TextView tvToastCash2;
    private RelativeLayout rewardGoldToast;
    private TextView tvToastGold2;
    /**
     * Start anchors for the flying icons of the combined toast. cashInit and goldInit read their
     * screen positions.
     */
    private ImageView ivCash;
    private ImageView ivGold;
    /**
     * Overlay containers that hold the temporary flying icons until each finishes its flight.
     */
    private RelativeLayout rlCashAnim;
    private RelativeLayout rlGoldAnim;
    /**
     * Flight targets: cash icons travel to cashImg and gold icons to coinImg.
     */
    private ImageView cashImg;
    private ImageView coinImg;
    /**
     * Start anchors for the flying icons of the single-currency toasts.
     */
    private ImageView ivCashIcon2;
    private ImageView ivGoldIcon2;
    private TitleView mTitleView;

    /**
     * On becoming visible, except when isFirstEnter is set, it refreshes the status bar, reloads
     * with showBlessing true and refreshes the title tips. Every time it becomes visible it
     * dismisses round dialogs. When hidden it stops the cooldown timer so ticks do not keep
     * updating an off-screen page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            loadData(true);
            updateCoin();
        }
        if (isVisibleToUser) {
            DialogFactory.dismissRoundDialogs();
        }
        if (!isVisibleToUser) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * mTitleView is only bound in initView, and the visibility hint can arrive before the view
     * exists, so the null check keeps the refresh from failing.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshTips();
        }
    }

    /**
     * Inflates the layout, binds views and listeners, and registers with EventBus. That
     * registration is paired with the unregister in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_no_day_task, container, false);

        initView();

        addListenter();
        return rootView;
    }


    /**
     * The last formatted remaining cooldown, written on each timer tick. The gold button's click
     * handler shows it while the button is cooling down.
     */
    private String surplusTime = "";

    /**
     * Binds every view, wires the adapter with its item-click flow and the gold-button flow, and
     * sets up a layout manager that cannot scroll.
     */
    private void initView() {
        tvFinish = rootView.findViewById(R.id.tv_finish);
        rlCoin = rootView.findViewById(R.id.rl_coin);
        titleLeft = rootView.findViewById(R.id.title_left);
        titleRight = rootView.findViewById(R.id.title_right);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        recycler_task = rootView.findViewById(R.id.recycler_task);
        recycler_task.setFocusable(false);
        taskProgress = rootView.findViewById(R.id.task_progress);
        tvCoinCount = rootView.findViewById(R.id.tv_coin_count);
        taskBtn = rootView.findViewById(R.id.ib_task_btn);
        tvRewardTime = rootView.findViewById(R.id.tv_reward_time);

        // The adapter receives this list reference. loadData must clear and addAll rather than
        // assign a new list, or the adapter would keep showing stale rows.
        pass_tasks_list = new ArrayList<>();

        passTaskAdapter = new PassTaskAdapter(getActivity(), pass_tasks_list, userAttrBean);

        passTaskAdapter.setOnItemClickListener(new PassTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TaskEntity.DataBean.TaskListBean model) {
                // Drops taps that follow too quickly after the last one, so a double tap cannot
                // open two reward dialogs.
                if (ClickThrottle.isFastClick()) {
                    return;
                }

                // A random bonus in the inclusive range [goldCoinMin, goldCoinMax]. For example,
                // min 10 and max 30 give nextInt(21), which is 0..20, plus 10, so 10..30.
                // RemoteConfig must keep the max at or above the min, or nextInt gets a
                // non-positive bound and throws.
                int extra = new Random().nextInt((RemoteConfig.goldCoinMax - RemoteConfig.goldCoinMin) + 1) + RemoteConfig.goldCoinMin;
                // Both outcomes credit the same task id. The reward path sends is_video true with
                // the ad details, and the skip path sends false with empty strings, which
                // getReward leaves out of the request.
                DialogFactory.showRoundVideoDialog(getActivity(), "task", false, model.getVideo_reward().getCash(), extra, model.getReward().getCash(), false, new DialogFactory.RewardListener() {
                    @Override
                    public void onReward(String cpm, String adSlot, String slotSource, boolean adClose, boolean isApp) {
                        getReward(true, cpm, adSlot, slotSource, adClose, isApp, model.getTask_id());
                    }

                    @Override
                    public void onSkip() {
                        getReward(false, "", "", "", false, false, model.getTask_id());
                    }
                });

            }
        });

        // Vertical scrolling is turned off, so the list does not scroll on its own.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recycler_task.setLayoutManager(linearLayoutManager);
        recycler_task.setAdapter(passTaskAdapter);

        taskBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throttled per view id, separately from the item clicks.
                if (ClickThrottle.isFastClick(v.getId())) {
                    return;
                }

                // Empty text means no cooldown is active, so the ad may be shown. Otherwise the
                // click only shows the remaining time.
                if (tvRewardTime.getText().toString().equals("")) {
                    // Stops the looping scale animation that setYbBtStyle(false) started, so the
                    // button is still while the ad is up.
                    taskBtn.clearAnimation();

                    AdManager.getInstance().showFullScreenAd(getActivity(), new AdManager.RewardAdCallback() {
                        @Override
                        public void onRewardShow(String rewardSource) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("dialogType", "task");
                            ReportTracker.reportEvent("b_show_video", map);
                        }

                        @Override
                        public void onRewardClose(String adUnitId, boolean isComplete, String cpm, String slotId, String slotSource, boolean adClose, boolean isApp) {
                            // Only a fully watched ad pays out. A skipped or early-closed ad shows
                            // a failure toast and skips the server call.
                            if (!isComplete) {
                                ToastUtils.show(BaseApplication.getHostContext(), "跳过视频,获取奖励失败", Toast.LENGTH_LONG);
                                return;
                            }
                            getGold(cpm, slotId, slotSource, adClose, isApp);
                        }

                        @Override
                        public void onRewardError(String adUnitId) {

                        }

                        @Override
                        public void onRewardComplete(String adUnitId) {
                        }
                    }, AdManager.getRewardSlotId(), null, "看视频得元宝<font color = '#FFDA50'><br>立即提现</font>");

                } else {
                    // During cooldown, shows the last tick's surplusTime in a centered HTML toast
                    // instead of starting an ad.
                    String text = "<font color = '#FFDA50'>" + surplusTime + "</font>后<br>领取宝箱<font color = '#FFDA50'>奖励</font>";
                    DialogFactory.showCenterToast(text);
                }
            }
        });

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

        mTitleView = rootView.findViewById(R.id.title_view);

    }

    /**
     * With true, hides the coin box, finish label and list and shows the network-error layout,
     * whose tap retries loadData(false) and refreshes user info. With false, restores the coin box
     * and list and leaves tvFinish for loadData to set from the list size.
     */
    private void set404Visibility(boolean state) {
        if (state) {
            rlCoin.setVisibility(View.GONE);
            tvFinish.setVisibility(View.GONE);
            recycler_task.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(false);
                    UserInfoManager.getInstance().refreshUserInfo();
                }
            });


        } else {
            rlCoin.setVisibility(View.VISIBLE);
            recycler_task.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    private void addListenter() {
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters and cancels the cooldown so neither EventBus delivery nor timer ticks reach
     * views from a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final TaskMessageEvent event) {
    }

    /**
     * Reloads on each resume with showBlessing false, so returning to the page refreshes counts
     * without the completion sound. loadData itself ignores the call while the page is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadData(false);
        initImmersionBar();
    }

    /**
     * Fetches the task list and redraws the page. It refills the adapter, sets the progress bar
     * and remaining-count text, chooses ready or cooldown style for the gold button, and toggles
     * the finish label. When showBlessing is true, it also plays a sound if some task's term is
     * met.
     */
    private void loadData(final boolean showBlessing) {

        // Only the visible page issues requests, so hidden pages in a pager do not load.
        if (!getUserVisibleHint()) {
            return;
        }
        // With no network, it shows the error layout at once and sends no request.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        RetrofitHttpManager.post("http://api.example/task/get_list")
                .execute(new ApiCallback() {
                    @Override
                    public void onError(ApiException e) {
                        set404Visibility(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        String response = (String) o;
                        Logger.debug("task", "task list=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any response that parses as JSON restores the normal layout first,
                            // so a server-side message toast shows over the list rather than the
                            // error page.
                            set404Visibility(false);
                            int code = jsonObject.optInt("code");
                            // Code 1 means success. Any other code toasts the server message, if
                            // present, and keeps the previous list on screen.
                            if (code != 1) {
                                String msg = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
                                }
                                return;
                            }

                            // Parsed a second time into typed beans. A missing data or ss_info
                            // object makes the getters below throw, which the catch turns into the
                            // error layout.
                            TaskEntity taskEntity = GsonUtils.getGson().fromJson(response, TaskEntity.class);

                            TaskEntity.DataBean.SsInfoBean ssInfoBean = taskEntity.getData().getSs_info();
                            // Refills the shared list in place, then hands the adapter the fresh
                            // user attributes before redrawing.
                            pass_tasks_list.clear();
                            pass_tasks_list.addAll(taskEntity.getData().getTask_list());
                            passTaskAdapter.setUserAttr(taskEntity.getData().getUser_attr());
                            passTaskAdapter.notifyDataSetChanged();

                            // The bar has a fixed 20 slots and shows the count of rewards still
                            // available. For example, 5 remaining shows 5 of 20 filled.
                            taskProgress.setMax(20);
                            taskProgress.setProgress(ssInfoBean.getCan_reward_count());
                            tvCoinCount.setText("今日剩余" + ssInfoBean.getCan_reward_count() + "次，看视频领取");

                            // Resets to the ready style first. The branches below switch to
                            // cooldown when a wait applies.
                            setYbBtStyle(false);
                            if (ssInfoBean.getCan_reward_count() != 0) {
                                // ts and last_ts are in seconds, and claims are spaced 60 s apart.
                                // For example, ts 1000 and last_ts 970 means 30 s have passed, so
                                // the timer runs (970 + 60 - 1000) * 1000 = 30000 ms. At 60 s or
                                // more, the button stays ready.
                                if (ssInfoBean.getTs() - ssInfoBean.getLast_ts() < 60) {
                                    startGoldTimer((ssInfoBean.getLast_ts() + 60 - ssInfoBean.getTs()) * 1000);
                                    setYbBtStyle(true);
                                }
                            } else {
                                // With no rewards left today, it counts down to 23:59:59 of the
                                // same day in the device time zone. For example, ts at 22:00:00
                                // gives 7199000 ms, which is 1 h 59 m 59 s.
                                startGoldTimer(((TaskFragment.getTime(ssInfoBean.getTs() * 1000, 23, 59, 59)) - ssInfoBean.getTs() * 1000));
                                setYbBtStyle(true);
                            }


                            // The finish label appears only when the server returns no tasks.
                            if (pass_tasks_list.size() > 0) {
                                tvFinish.setVisibility(View.GONE);
                            } else {
                                tvFinish.setVisibility(View.VISIBLE);
                            }

                            // For each task, the term uses the first non-zero threshold among
                            // blessing, red reward, red video and total counts, and compares it
                            // with the user's matching counter. The first task that is met plays
                            // the receive sound once, and the return ends the scan. A term whose
                            // thresholds are all zero compares 0 >= 0 and also counts as met.
                            if (showBlessing) {
                                TaskEntity.DataBean.UserAttrBean userAttr = taskEntity.getData().getUser_attr();
                                for (int i = 0; i < pass_tasks_list.size(); i++) {
                                    TaskEntity.DataBean.TaskListBean.TermBean model = pass_tasks_list.get(i).getTerm();
                                    int currentValue = 0;
                                    int requiredValue = 0;

                                    // Without user attributes, no comparison is made and no sound
                                    // plays.
                                    if (userAttr != null) {
                                        if (model.getBlessing_count() != 0) {
                                            currentValue = userAttr.getBlessing_count();
                                            requiredValue = model.getBlessing_count();
                                        } else if (model.getRed_reward_count() != 0) {
                                            currentValue = userAttr.getRed_reward_count();
                                            requiredValue = model.getRed_reward_count();
                                        } else if (model.getRed_video_count() != 0) {
                                            currentValue = userAttr.getRed_video_count();
                                            requiredValue = model.getRed_video_count();
                                        } else if (model.getTotal_ss_count() != 0) {
                                            currentValue = userAttr.getTotal_ss_count();
                                            requiredValue = model.getTotal_ss_count();
                                        }

                                        if (currentValue >= requiredValue) {
                                            SoundPlayer.getInstance().play(getActivity(), R.raw.receive_task);
                                            return;
                                        }
                                    }

                                }
                            }

                        } catch (Exception e) {
                            // Malformed JSON or missing fields show the error layout instead of a
                            // half-drawn page.
                            set404Visibility(true);
                        }
                    }
                });
    }


    /**
     * start is the wait in milliseconds. Each one-second tick lowers nowTime by 1000 before
     * formatting, so a 30000 ms start first shows 29 s. onFinish returns the button to ready
     * style, which empties tvRewardTime and so re-enables the ad click.
     */
    public void startGoldTimer(long start) {
        // Cancels any running timer first so two timers never write tvRewardTime at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        nowTime = start;
        countDownTimer = new CountDownTimer(start, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                nowTime -= 1000;
                surplusTime = TimeFormatter.formatColon(nowTime / 1000);
                tvRewardTime.setText(Html.fromHtml("<font color = '#EB4A47'>" + surplusTime + "后</font>恢复"));
            }

            @Override
            public void onFinish() {
                nowTime = 0;
                setYbBtStyle(false);

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Applies dark status-bar text only when this page is visible, so a hidden page does not
     * override the bar style of the page on screen.
     */
    @Override
    public void initImmersionBar() {
        if (!getUserVisibleHint()) {
            return;
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }


    /**
     * Claims a task reward. It builds the params, adding the ad fields only when lookVideo is
     * true, wraps them as business_data, and on success credits cash and gold, reports the event,
     * plays the sound, runs the toast and icon animations, and reloads the list.
     */
    public void getReward(final boolean lookVideo, String eCpm, String adSlot, String slotSource, boolean adClose, boolean isApp, final String taskId) {
        // Offline, it returns without a request or any toast.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("is_video", lookVideo);
        if (lookVideo) {
            params.put("cpm", eCpm);
            params.put("ad_id", adSlot);
            params.put("ad_source", slotSource);
            params.put("ad_close", adClose);
            params.put("is_app", isApp);
        }

        params.put("id", taskId);
        params.put("type", "task");
        params.put("bd_did", SafeSdkUtils.getDeviceId());
        params.put("activity_id", "ad_shum");
        params.put("activity_date", SafeSdkUtils.getTodayDate());
        // Bumps today's ad counter in SafeSdkUtils on every call, before the request is sent, and
        // sends the new value.
        params.put("activity_num", SafeSdkUtils.incrementAdCount(SafeSdkUtils.getTodayDate()));

        String content = "";
        // RemoteConfig.encryptEnabled decides whether business_data carries AES-encrypted JSON or
        // plain JSON. The same params serialize either way.
        if (RemoteConfig.encryptEnabled) {
            String businessDataStr = new Gson().toJson(params);
            content = AesUtils.encrypt(businessDataStr);
        } else {
            content = new Gson().toJson(params);
        }

        RetrofitHttpManager.post("http://api.example/game/public_reward")
                .params("business_data", content)
                .execute(new ApiCallback() {
                    @Override
                    public void onError(ApiException e) {
                        set404Visibility(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        String response = (String) o;
                        Logger.debug("round", "getReward=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // On success it reports the task id with type 1 for the video path and
                            // 0 for the skip path, then credits the returned amounts locally.
                            if (code == 1) {
                                HashMap<String, String> map1 = new HashMap<String, String>();
                                map1.put("id", taskId);
                                if (lookVideo) {
                                    map1.put("type", "1");
                                } else {
                                    map1.put("type", "0");
                                }
                                ReportTracker.reportEvent("u_get_task_reward", map1);

                                // A missing data object makes optDouble throw, and the catch then
                                // shows the error layout.
                                JSONObject data = jsonObject.optJSONObject("data");
                                double cash = data.optDouble("cash");
                                long goldCoin = data.optLong("gold_coin");
                                UserInfoManager.getInstance().addCash(cash);
                                UserInfoManager.getInstance().addGoldCoins(goldCoin);

                                SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);

                                // Picks the toast: zero cash gives the gold-only toast, zero gold
                                // gives the cash-only toast, and both non-zero gives the combined
                                // one. When both are zero, the cash branch wins and shows "+0"
                                // gold.
                                if (cash == 0 || goldCoin == 0) {
                                    if (cash == 0) {
                                        lottieAnimInit(2);
                                        String Toastgold = "+" + goldCoin;
                                        tvToastGold2.setText(Toastgold);
                                        setRedViewAnim(2, rewardGoldToast);
                                    } else if (goldCoin == 0) {
                                        lottieAnimInit(1);
                                        // Cash is shown scaled by 10000 and rounded. For example,
                                        // 0.0035 shows as +35.
                                        String c = "+" + Math.round(cash * 10000);
                                        tvToastCash2.setText(c);
                                        setRedViewAnim(1, rewardCashToast);
                                    }
                                } else {
                                    lottieAnimInit(0);
                                    String c = "+" + Math.round(cash * 10000);
                                    tvToastCash.setText(c);
                                    String Toastgold = "+" + goldCoin;
                                    tvToastGold.setText(Toastgold);
                                    setRedViewAnim(0, rewardToast);
                                }

                                // Reloads so the task states, remaining count and cooldown reflect
                                // the claim.
                                loadData(false);

                            } else {
                                String msg = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            set404Visibility(true);
                        }
                    }
                });
    }

    /**
     * Prepares the flying icons. dex 0 fills both containers, 1 the cash one and 2 the gold one,
     * matching the dex passed to setRedViewAnim.
     */
    private void lottieAnimInit(int dex) {
        if (dex == 0) {
            cashInit(ivCash);
            goldInit(ivGold);
        } else if (dex == 1) {
            cashInit(ivCashIcon2);
        } else if (dex == 2) {
            goldInit(ivGoldIcon2);
        }
    }

    /**
     * Clears leftover icons, then stacks ten red icons at the anchor's on-screen position.
     * animCountTimer later launches them one by one.
     */
    private void cashInit(ImageView targetView) {
        rlCashAnim.removeAllViews();
        int[] start = new int[2];
        targetView.getLocationOnScreen(start);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_red_icon);
            imageView.setX(start[0]);
            imageView.setY(start[1]);
            rlCashAnim.addView(imageView);
        }
    }

    /**
     * Same as cashInit, but with gold icons in the gold container.
     */
    private void goldInit(ImageView targetView) {
        rlGoldAnim.removeAllViews();
        int[] start = new int[2];
        targetView.getLocationOnScreen(start);
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.task_gold_icon);
            imageView.setX(start[0]);
            imageView.setY(start[1]);
            rlGoldAnim.addView(imageView);
        }
    }

    /**
     * Claims the gold-button reward as type task_ss. The ad fields are always sent, only gold is
     * credited, and the gold-only toast is always used before reloading.
     */
    public void getGold(String eCpm, String adSlot, String slotSource, boolean adClose, boolean isApp) {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "task_ss");
        params.put("cpm", eCpm);
        params.put("ad_id", adSlot);
        params.put("ad_source", slotSource);
        params.put("ad_close", adClose);
        params.put("is_app", isApp);
        params.put("bd_did", SafeSdkUtils.getDeviceId());
        params.put("activity_id", "ad_shum");
        params.put("activity_date", SafeSdkUtils.getTodayDate());
        params.put("activity_num", SafeSdkUtils.incrementAdCount(SafeSdkUtils.getTodayDate()));

        String content = "";
        // Uses the same encryption toggle and business_data wrapping as getReward.
        if (RemoteConfig.encryptEnabled) {
            String businessDataStr = new Gson().toJson(params);
            content = AesUtils.encrypt(businessDataStr);
        } else {
            content = new Gson().toJson(params);
        }

        RetrofitHttpManager.post("http://api.example/game/public_reward")
                .params("business_data", content)
                .execute(new ApiCallback() {
                    @Override
                    public void onError(ApiException e) {
                        set404Visibility(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        String response = (String) o;
                        Logger.debug("round", "getReward=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            if (code == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                long goldCoin = data.optLong("gold_coin");
                                UserInfoManager.getInstance().addGoldCoins(goldCoin);

                                SoundPlayer.getInstance().play(getContext(), R.raw.get_reward);

                                lottieAnimInit(2);
                                String Toastgold = "+" + goldCoin;
                                tvToastGold2.setText(Toastgold);
                                setRedViewAnim(2, rewardGoldToast);

                                loadData(false);

                            } else {
                                String msg = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }

                        } catch (Exception e) {
                            set404Visibility(true);
                        }
                    }
                });
    }

    /**
     * Shows the icon containers for the given dex and starts their launch timers: cash uses type 0
     * and flies to cashImg, gold uses type 1 and flies to coinImg. It then plays
     * scale_alpha_redview on the toast and hides the toast 1500 ms after that animation ends.
     */
    public void setRedViewAnim(int dex, final View rewardToast) {
        if (dex == 0) {
            rlCashAnim.setVisibility(View.VISIBLE);
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
            animCountTimer(rlGoldAnim, 1);
        } else if (dex == 1) {
            rlCashAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlCashAnim, 0);
        } else if (dex == 2) {
            rlGoldAnim.setVisibility(View.VISIBLE);
            animCountTimer(rlGoldAnim, 1);
        }


        rewardToast.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha_redview);
        rewardToast.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardToast.setVisibility(View.GONE);
                    }
                }, 1500);

            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Runs for 2500 ms at 120 ms steps and launches one icon per tick, from the highest child
     * index down. Ten icons leave about 120 ms apart over roughly 1.1 s, and later ticks do
     * nothing. Removing flown icons only drops higher indices, so the indices still to launch stay
     * valid. onFinish pulses the matching title side with scale_coin.
     */
    private void animCountTimer(final RelativeLayout rlCoinAnim, final int type) {

        try {
            CountDownTimer countDownTimer = new CountDownTimer(2500, 120) {
                int last = rlCoinAnim.getChildCount() - 1;

                public void onTick(long l) {
                    if (last >= 0) {
                        ImageView img = (ImageView) rlCoinAnim.getChildAt(last);
                        setLottieViewAnim(rlCoinAnim, img, type == 0 ? cashImg : coinImg);
                        last--;
                    }
                }

                public void onFinish() {

                    if (type == 0 && titleLeft != null) {
                        Animation animation = AnimationUtils.loadAnimation(titleLeft.getContext(), R.anim.scale_coin);
                        titleLeft.startAnimation(animation);
                    } else if (type == 1 && titleRight != null) {
                        Animation animation = AnimationUtils.loadAnimation(titleRight.getContext(), R.anim.scale_coin);
                        titleRight.startAnimation(animation);
                    }

                }
            };
            countDownTimer.start();
        } catch (Exception e) {

        }
    }

    /**
     * Moves the icon's translationX and translationY together over 1200 ms, from its own screen
     * position to the target's, then removes the icon from its container so the next round starts
     * empty.
     */
    private void setLottieViewAnim(final RelativeLayout rlCoinAnim, final ImageView img, ImageView targetImg) {
        int[] imgLocation = getViewLocation(img);
        int[] targetLocation = getViewLocation(targetImg);


        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img, "translationX", imgLocation[0], targetLocation[0]);
        animatorX.setDuration(1200);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img, "translationY", imgLocation[1], targetLocation[1]);
        animatorY.setDuration(1200);


        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (rlCoinAnim != null) {
                    rlCoinAnim.removeView(img);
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

    /**
     * Returns the view's on-screen x and y in a two-element array.
     */
    private int[] getViewLocation(View v) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        return location;

    }

    /**
     * Keeps the calendar day of time in the default time zone and sets the given hour, minute and
     * second. Milliseconds are carried over from the input, so a whole-second input such as ts *
     * 1000 gives a whole-second result.
     */
    public static long getTime(long time, int hour, int minute, int second) {

        Date d = new Date(time);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        Date date = calendar.getTime();
        return date.getTime();
    }


    /**
     * With true (cooldown), it drops CENTER_VERTICAL, switches to the inactive drawable and stops
     * the animation. With false (ready), it empties tvRewardTime, which re-enables the ad click,
     * centers the button, sets the active drawable and starts scale_task_bt only if none is
     * attached, so repeat calls do not restart it.
     */
    private void setYbBtStyle(boolean isContDown) {

        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) taskBtn.getLayoutParams();

        if (isContDown) {
            layoutParam.removeRule(RelativeLayout.CENTER_VERTICAL);
            taskBtn.setBackgroundResource(R.drawable.task_gold_un_btn);
            taskBtn.clearAnimation();
        } else {
            tvRewardTime.setText("");
            layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            taskBtn.setBackgroundResource(R.drawable.task_gold_btn);

            if (taskBtn.getAnimation() == null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_task_bt);
                taskBtn.startAnimation(animation);
            }

        }

    }


    /**
     * Page identifier reported for this fragment.
     */
    @Override
    public String getPageId() {
        return "p_task";
    }
}
