/*
 * Shows the daily clock-in card list from the server, with the consecutive clock-in count and
 * today's progress, and lets the user claim a card's reward. Loads run from onResume and, after
 * the first entry, from setUserVisibleHint; each is guarded by the fragment being user-visible and
 * the network being available. A successful list response refills cardList in place and syncs
 * clockInCount into both the fragment and CardInAdapter. A card click compares that count with the
 * card's term and either toasts progress or calls cardReward, which credits the reward and reloads
 * the list. Network, HTTP or parse failures switch to an empty layout whose click retries.
 */
package com.callevex.video.home.card;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.callevex.video.home.card.adapter.CardInAdapter;
import com.callevex.video.home.card.entity.CardListEntity;

import app.util.ApiCallback;
import com.liquid.box.BaseApplication;
import app.util.ClickThrottle;
import app.util.DialogFactory;
import com.gyf.immersionbar.ImmersionBar;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.RemoteConfig;
import app.util.UserInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CardFragment extends BaseFragment {

    private View rootView;
    private RelativeLayout rlFinish;
    private LinearLayout layout_net_empty;
    private RecyclerView recyclerCard;
    private List<CardListEntity.DataBean.ClockInListBean> cardList;
    private CardInAdapter cardInAdapter;
    private CardListEntity cardListEntity;
    private TextView tvCouninuousCount, tvDayClockInDesc;
    /**
     * Mirrors the server's clock_in_count after each successful list load. It starts at 0, so
     * before the first load every card with a positive term count only shows a toast.
     */
    private int clockInCount = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isFirstEnter comes from BaseFragment; the first load is left to onResume, and later
        // visibility changes reload here.
        if (isVisibleToUser && !this.isFirstEnter) {
            initImmersionBar();
            loadData();
        }
        if (isVisibleToUser) {
            // Runs every time the fragment becomes visible, including the first.
            DialogFactory.dismissRoundDialogs();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_card, container, false);
        initView();

        return rootView;
    }

    private void initView() {
        rlFinish = rootView.findViewById(R.id.rl_finish);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);

        recyclerCard = rootView.findViewById(R.id.recycler_card);
        //准备数据
        cardList = new ArrayList<>();
        // parseListResponse clears and refills this list rather than reassigning it, then notifies
        // the adapter.
        cardInAdapter = new CardInAdapter(getActivity(), cardList, clockInCount);
        cardInAdapter.setOnItemClickListener(new CardInAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CardListEntity.DataBean.ClockInListBean cardBean) {

                // Example: with clockInCount 3, a card whose term needs 5 shows a toast, while one
                // needing 3 or fewer claims its reward. cardListEntity is set only after a
                // successful load.
                if (clockInCount < cardBean.getTerm().getClock_in_count()) { //当前天与cardbean天数不一致

                    CardListEntity.DataBean.DayClockInInfoBean dayClockInInfo = cardListEntity.getData().getDay_clock_in_info();
                    String toastMsg;
                    // When today's value has reached its limit, the no-attempts-left message is
                    // shown; otherwise the message is filled with the value and limit, such as 1
                    // and 3.
                    if (dayClockInInfo.getValue() >= dayClockInInfo.getLimit()) {
                        //当前没有打卡次数了
                        toastMsg = getResources().getString(R.string.clock_in_toast_2);
                    } else {
                        //当前打卡次数
                        toastMsg = String.format(getResources().getString(R.string.clock_in_toast), dayClockInInfo.getValue() + "", dayClockInInfo.getLimit() + "");
                    }
                    DialogFactory.showCenterToast(toastMsg);
                } else {
                    cardReward(cardBean.getClock_in_id(), cardBean.getTerm().getClock_in_count());
                }

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerCard.setLayoutManager(linearLayoutManager);
        recyclerCard.setAdapter(cardInAdapter);
        tvCouninuousCount = rootView.findViewById(R.id.tv_continuous_count);
        tvDayClockInDesc = rootView.findViewById(R.id.tv_day_clock_in);

        rootView.findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the global throttle, without a view id.
                if(ClickThrottle.isFastClick()){
                    return;
                }
                DialogFactory.showClockInRuleDialog(getActivity());
            }
        });
    }

    /**
     * true hides the finish banner and the list and shows the empty layout; false shows the list
     * but leaves rlFinish for the caller to set.
     */
    private void set404Visibility(boolean visibility) {
        if (visibility) {
            rlFinish.setVisibility(View.GONE);
            recyclerCard.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            // The listener is reassigned on every failure; a click retries the list load and
            // refreshes user info.
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    loadData();
                    UserInfoManager.getInstance().refreshUserInfo();
                }
            });
        } else {
            recyclerCard.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume; loadData itself returns early when the fragment is not
        // user-visible.
        loadData();
        initImmersionBar();
    }

    /**
     * 加载网络请求接口，获取数据进行刷新
     */
    private void loadData() {
        // Both early exits leave the current data in place, and the offline case shows the empty
        // layout without sending a request.
        if (!getUserVisibleHint()) return;

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }

        RetrofitHttpManager.post("https://api.example/clock_in/get_list")
                .execute(new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String json = (String) o;
                        parseListResponse(json);
                    }

                    @Override
                    public void onError(ApiException e) {
                        set404Visibility(true);
                    }

                    public void parseListResponse(String json) {
                        super.onSuccess(json);
                        Logger.debug("card", "card list=" + json);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(json);
                            // Any parseable JSON clears the error state, even when the code is not
                            // 1.
                            set404Visibility(false);
                            int code = obj.optInt("code");
                            if (code == 1) {
                                // A code of 1 is the only success value.
                                cardListEntity = GsonUtils.getGson().fromJson(json, CardListEntity.class);
                                cardList.clear();
                                cardList.addAll(cardListEntity.getData().getClock_in_list());
                                // The adapter and the fragment get the same count, so item
                                // rendering and the click check agree.
                                cardInAdapter.setClockInCount(cardListEntity.getData().getClock_in_count());
                                clockInCount = cardListEntity.getData().getClock_in_count();
                                cardInAdapter.notifyDataSetChanged();
                                CardListEntity.DataBean cardListEntityData = cardListEntity.getData();

                                //填充连续签到天数和今日打开进度
                                tvCouninuousCount.setText(cardListEntityData.getClock_in_count() + "");
                                CardListEntity.DataBean.DayClockInInfoBean dayClockInInfo = cardListEntityData.getDay_clock_in_info();
                                // The progress reads dec, then value/limit in red; value 2 and
                                // limit 3 give 2/3次.
                                tvDayClockInDesc.setText(Html.fromHtml("今日打卡进度:<font color=#EB3458>(" + dayClockInInfo.getDec() + dayClockInInfo.getValue()+"/"+dayClockInInfo.getLimit()+"次)</font>"));

                                // rlFinish appears only when the server list is empty.
                                if (cardList != null && cardList.size() > 0) {
                                    rlFinish.setVisibility(View.GONE);
                                } else {
                                    rlFinish.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Server errors keep the current list and show the message as a
                                // long toast only when it is non-empty.
                                String msg = obj.optString("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            // Malformed JSON, or any exception while binding the response, ends
                            // here and shows the empty layout.
                            set404Visibility(true);
                        }
                    }
                });
    }


    /**
     * 加载网络请求接口，领取卡片
     */
    private void cardReward(String clockInId, int count) {
        // count is the clicked card's term count, passed through to the reward dialog.
        if (!getUserVisibleHint()) return;

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }

        Map<String, Object> bizParams = new HashMap<>();
        bizParams.put("clock_in_id", clockInId);
        // The payload is a JSON object holding clock_in_id, sent in the business_data field. It is
        // AES-encrypted when RemoteConfig.encryptEnabled is true and sent as plain JSON otherwise.
        String body = RemoteConfig.encryptEnabled ? AesUtils.encrypt(new Gson().toJson(bizParams)) : new Gson().toJson(bizParams);
        RetrofitHttpManager.post("https://api.example/clock_in/reward").params("business_data", body)
                .execute(new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        String json = (String) o;
                        parseRewardResponse(json);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed claim replaces the page with the empty layout, the same as a
                        // failed list load.
                        set404Visibility(true);
                    }

                    public void parseRewardResponse(String json) {
                        super.onSuccess(json);
                        Logger.debug("card", "card reward=" + json);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(json);
                            set404Visibility(false);
                            int code = obj.optInt("code");
                            if (code == 1) {
                                JSONObject objData = obj.optJSONObject("data");
                                // optDouble yields NaN when reward is absent; when data itself is
                                // absent, the next call throws and the catch shows the empty
                                // layout.
                                double cash = objData.optDouble("reward");
                                // The reward is added to the local balance, then the dialog shows
                                // it, then the list reloads to show the claimed card.
                                UserInfoManager.getInstance().addCash(cash);
                                DialogFactory.showClockInRewardDialog(getActivity(), count, cash);
                                loadData();
                            } else {
                                String msg = obj.optString("message");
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


    @Override
    public void initImmersionBar() {
        // Both setUserVisibleHint and onResume call this, so the guard skips styling the status
        // bar while the fragment is not user-visible.
        if (!getUserVisibleHint()) return;
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public String getPageId() {
        // Page identifier returned to BaseFragment.
        return "p_card";
    }
}
