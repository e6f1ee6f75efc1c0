/*
 * Shows a scratch card whose number and headline prize come in the launch intent, loads its
 * details from the server and submits the card once both scratch layers are cleared. onCreate
 * reads the extras, binds the views in initView and then calls initData, whose successful response
 * fills the labels and element grid in refreshUI. Each ScratchView completion hides that layer and
 * raises scratch_num, and the second completion lets showReward post the card number and toast the
 * granted gold or cash. The local "update_home" broadcast goes out at most once per activity,
 * either after a successful submit or in onDestroy when both layers were scratched.
 */
package com.callevex.video.home.joy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.callevex.video.home.joy.adapter.LotteryScratchAdapter;
import com.callevex.video.home.joy.entry.LotteryScatchEntry;
import com.callevex.video.home.joy.views.ScratchView;

import app.util.UserInfoManager;
import app.util.ToastUtils;
import app.util.LotteryDialogUtils;
import app.util.Logger;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryScratchActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private static final String TAG = "LotteryScratchActivity";
    private ImageView img_hint, img_coin;
    private TextView tv_reward, tv_name, tv_flash_coin;
    private ScratchView scratch_top, scratch_bottom;
    /**
     * Counts completed scratch layers; the submit fires only when it reaches 2.
     */
    private int scratch_num = 0;
    private LotteryScratchActivity activity;

    private CountDownTimer cdt;

    private RecyclerView recyclerView;
    private Dialog dialog;

    /**
     * Card number from the intent; it is sent with both the page request and the submit.
     */
    private String card_num;
    /**
     * Headline prize amount from the intent, defaulting to 0 when absent.
     */
    private int reward;
    /**
     * Compared with "gold" in refreshUI; any other value, including null, gets the cash wording
     * and icon.
     */
    private String reward_type;
    private ImageView coin_img;
    /**
     * Set the first time setReceiver runs, so the home update is broadcast only once even when
     * both the submit and onDestroy reach setReceiver.
     */
    private boolean isSend = false;
    private int time = 3;


    public static void startLotteryActivity(Context context, String card_num,int reward,String reward_type) {
        Intent intent = new Intent(context, LotteryScratchActivity.class);
        intent.putExtra("card_num", card_num);
        intent.putExtra("reward", reward);
        intent.putExtra("reward_type", reward_type);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_scratch_activity);
        card_num = getIntent().getStringExtra("card_num");
        reward = getIntent().getIntExtra("reward",0);
        reward_type = getIntent().getStringExtra("reward_type");
        // Views must be bound before initData starts, because refreshUI writes to them when the
        // response arrives.
        initView();
        initData();
        activity = this;
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("card_num", card_num);
        PostRequest request = RetrofitHttpManager.post("http://api.example/lottery/scratch_card_page").params(params);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                // The same toast text is used for a transport error, a code other than 1, and a
                // null parse result.
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void handleResponse(String response) {
                Logger.debug(TAG, response);
                try {
                    // Parses the body with Gson; a code of 1 means success, and a parse exception
                    // is only logged, with no toast.
                    LotteryScatchEntry entry = new Gson().fromJson(response, LotteryScatchEntry.class);
                    if (entry != null) {
                        if (entry.getCode() == 1) {
                            refreshUI(entry.getData());
                        } else {
                            ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                    } else {
                        ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                }
            }
        });

    }

    private void refreshUI(LotteryScatchEntry.DataBean dataBean) {
        // Null data leaves the screen unchanged.
        if (dataBean == null) return;
        tv_name.setText("集齐3个" + dataBean.getWin_element_name() + "即可赢得大奖！");
        // Objects.equals tolerates a null reward_type. For example, reward 50 with "gold" shows 50
        // with the coin unit and the flash-coin image.
        if (Objects.equals(reward_type, "gold")) {
            tv_reward.setText(reward + "金币");
            img_coin.setImageResource(R.drawable.lottery_flash_coin);
        } else {
            tv_reward.setText(reward + "元现金");
            img_coin.setImageResource(R.drawable.lottery_crash);
        }
        // The secondary prize follows the server's reward_type, not the intent's. Cash keeps the
        // raw double, while gold is cast to int, which truncates, so 12.9 shows as 12.
        if (StringUtils.isEqual("cash", dataBean.getReward_type())) {
            tv_flash_coin.setText(dataBean.getSlave_prize() + "元现金");
            coin_img.setImageResource(R.drawable.cash_icon);
        } else {
            tv_flash_coin.setText((int)dataBean.getSlave_prize() + "金币");
            coin_img.setImageResource(R.drawable.coin_icon);
        }
        // Fills the three-column grid set up in initView with the master elements.
        LotteryScratchAdapter adapter = new LotteryScratchAdapter(this, dataBean.getMaster_element());
        recyclerView.setAdapter(adapter);
    }


    private void initView() {
        Logger.debug("kim", "initView ");
        tv_reward = findViewById(R.id.tv_reward);
        tv_name = findViewById(R.id.tv_name);
        tv_flash_coin = findViewById(R.id.tv_flash_coin);
        img_hint = findViewById(R.id.img_hint);
        scratch_top = findViewById(R.id.scratch_top);
        coin_img = findViewById(R.id.coin_img);
        // Both layers get the same eraser size and threshold and report completion through
        // identical listeners.
        scratch_top.setEraserSize(80);
        scratch_top.setMaxPercent(50);
        scratch_top.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onCompleted(View view) {
                // The layer is hidden and counted before showReward checks the count.
                scratch_top.setVisibility(View.GONE);
                scratch_num++;
                showReward();
            }
        });
        scratch_top.setWatermark(R.drawable.lottery_scratch_top);
        scratch_bottom = findViewById(R.id.scratch_bottom);
        scratch_bottom.setMaxPercent(50);
        scratch_bottom.setEraserSize(80);
        scratch_bottom.setEraseStatusListener(new ScratchView.EraseStatusListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onCompleted(View view) {
                scratch_bottom.setVisibility(View.GONE);
                scratch_num++;
                showReward();
            }
        });
        scratch_bottom.setWatermark(R.drawable.lottery_scratch_bottom);
        img_coin = findViewById(R.id.img_coin);
        img_hint.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyvlerview);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        findViewById(R.id.img_back).setOnClickListener(this);

    }


    // Submits the card once both scratch layers have been cleared
    private void showReward() {
        // Traced: top done → count 1, return; bottom done → count 2, submit.
        if (scratch_num != 2) return;

        Map<String, String> params = new HashMap<>();
        params.put("card_num", card_num);
        PostRequest request = RetrofitHttpManager.post("http://api.example/lottery/scratch_card_submit").params(params);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }


            public void handleResponse(String response) {
                Logger.debug("kim", "showReward  onSuccess s " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A code other than 1 is ignored without any toast.
                    int code = jsonObject.optInt("code", 0);
                    if (code == 1) {
                        JSONObject dataBean = jsonObject.optJSONObject("data");
                        // optJSONObject returns null when "data" is missing, so this call throws
                        // and ends in the catch, which only logs.
                        int gold = dataBean.optInt("bonus_gold", 0);
                        double cash = dataBean.optDouble("bonus_cash", 0);
                        // Formats cash to two decimals, so 0.3 becomes 0.30.
                        String showCash = String.format("%.2f", cash);
                        String rewardStr;
                        // Cash 0 shows gold only, gold 0 shows cash only, and with both present
                        // they are joined by "="; for example gold 100 and cash 0.3 give the gold
                        // amount, "=", then 0.30.
                        if (cash == 0) {
                            rewardStr = "+" + gold + "金币";
                        } else if (gold == 0) {
                            rewardStr = "+" + showCash + "元";
                        } else {
                            rewardStr = "+" + gold + "金币" + "=" + showCash + "元";
                        }
                        ToastUtils.show(BaseApplication.getHostContext(), rewardStr, Toast.LENGTH_LONG);
                        // Refreshes user info, then sends the home-update broadcast through the
                        // once-only guard.
                        UserInfoManager.getInstance().refreshUserInfo();
                        setReceiver();

                    }
                } catch (Exception e) {

                    Logger.debug(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the card number with lottery_type "scratch_in_card"; the response handler refreshes
     * user info before parsing, so the refresh happens whatever code the server returns.
     */
    private void closeRewardVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("lottery_type", "scratch_in_card");
        params.put("card_num", card_num);
        PostRequest request = RetrofitHttpManager.post("http://api.example/lottery/close_video").params(params);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.show(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }


            public void handleResponse(String result) {
                UserInfoManager.getInstance().refreshUserInfo();
                Logger.debug(TAG, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code", 0);
                    if (code == 1) {
                        JSONObject dataBean = jsonObject.optJSONObject("data");
                        int gold = dataBean.optInt("bonus_gold", 0);
                        double cash = dataBean.optDouble("bonus_cash", 0);

                        Logger.debug(TAG, "updateUserInfo");
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage());
                    Logger.logException(e);
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        // The hint image opens the scratch rule dialog and the back image finishes the activity.
        switch (v.getId()) {
            case R.id.img_hint:
                LotteryDialogUtils.showScratchRuleDialog(this);
                break;
            case R.id.img_back:
                finish();
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity = null;
        dialog = null;
        // Releases both scratch views; the null checks cover the case where initView never bound
        // them.
        if (scratch_top != null) {
            scratch_top.release();
        }
        if (scratch_bottom != null) {
            scratch_bottom.release();
        }

        // With fewer than two layers scratched, switchOut runs; otherwise setReceiver runs, which
        // does nothing if the submit already broadcast.
        if (scratch_num < 2) {
            switchOut();
        } else {
            setReceiver();
        }

    }

    private void setReceiver() {
        // The flag is set before sending, so later calls skip the broadcast.
        if(!isSend){
            isSend = true;
            LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).sendBroadcast(new Intent("update_home"));
        }

    }


    private void switchOut() {

    }

    @Override
    public String getPageId() {
        return "p_lottery_scratch";
    }

}
