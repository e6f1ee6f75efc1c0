/*
 * Drives the account page that lists withdrawal options in two grids, one of cash amounts and one
 * of gold-coin amounts, and shows a progress tip for the selected option. Visibility changes,
 * EventBus events and account callbacks lead to refreshData, which posts a dashboard request,
 * refills the shared cashList and goldList, picks a selection and then calls setWithTip. Item
 * clicks and the load both write selectType (1 for cash, 2 for gold) and selectIndex, and
 * setWithTip and withDraw read them back against the current lists. Header balances come from
 * UserInfoManager through initAccountView, separately from the dashboard load. The withdraw button
 * checks login before withDraw runs.
 */
package com.callevex.video.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.joy.views.GridSpacingItemDecoration;
import com.callevex.video.home.me.cash.CashingInfoAdapter;
import com.callevex.video.home.me.cash.ColdInfoAdapter;
import com.callevex.video.home.me.cash.ExtraCashEntity;
import com.callevex.video.home.me.setting.PersonalSettingsActivity;
import com.callevex.video.home.me.withdraw.CashingRecordActivity;

import com.liquid.box.BaseApplication;
import org.greenrobot.eventbus.EventBus;
import app.util.ApiCallback;
import app.util.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.RemoteConfig;
import app.util.DialogFactory;
import app.util.UserInfoManager;
import app.util.WithdrawManager;
import app.util.SoundPlayer;
import org.greenrobot.eventbus.Subscribe;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Serves as click listener for the record, settings and withdraw views and as account listener
 * whose callbacks either redraw the header or reload the dashboard.
 */
public class PersonFragment extends BaseFragment
        implements View.OnClickListener, UserInfoManager.AccountListener {
    private static final String TAG = "PersonFragment";
    /**
     * Set once in onCreateView; set404Visibility treats null as the view not existing yet and does
     * nothing.
     */
    private View rootView;

    private RelativeLayout rlCash;
    private RelativeLayout rlCashTip;
    private TextView cashTipTitle;
    private TextView cashTipHead;
    private TextView cashTipEnd;
    private ProgressBar cashProgress;
    private View cashEndView;
    private TextView tvCashProgress;
    private TextView tvCashTitle;

    private RelativeLayout rlGold;
    private RelativeLayout rlGoldTip;
    private TextView goldTipTitle;
    private TextView goldTipHead;
    private TextView goldTipEnd;
    private ProgressBar goldProgress;
    private TextView tvgoldProgress;
    private View goldEndView;
    private TextView tvGoldTitle;

    private TextView tvCash;
    private TextView tvGold;
    private TextView tvGold2;
    private TextView txt_cashing_notice;
    private TextView tvCashing;
    private ImageView userImg;
    private TextView userId;
    private RelativeLayout rlRecord;
    private RelativeLayout rlSetting;
    private ImageView ivGuideWithDraw;
    private RecyclerView gridViewInScrollView;
    private RecyclerView gridViewGlod;
    private GridLayoutManager gridLayoutManager;
    private GridLayoutManager gridLayoutManager2;
    private TextView userLevel;
    private NestedScrollView layout_content;
    private LinearLayout layout_net_empty;
    private CashingInfoAdapter cashingInfoAdapter;
    private ColdInfoAdapter goldInfoAdapter;
    private AnimatorSet handGuide;

    /**
     * The cash adapter is built around this same list object, so loads clear and refill it in
     * place and then call notifyDataSetChanged; replacing the list would leave the adapter showing
     * the old one.
     */
    private ArrayList<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> cashList = new ArrayList<>();

    /**
     * Shared with the gold adapter in the same way as cashList, and refilled in place for the same
     * reason.
     */
    private ArrayList<ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean> goldList = new ArrayList<>();

    /**
     * Last dashboard parsed from a code 1 reply; it stays null until the first such reply, and
     * setWithTip does nothing while it is null.
     */
    private ExtraCashEntity cashEntity;
    private int selectType = 1;
    /**
     * Index into the list chosen by selectType; it can outlast a reload that returns a shorter
     * list, which is why setWithTip and withDraw check it against the list size.
     */
    private int selectIndex = 0;
    /**
     * Always two decimals, so a balance of 1.5 shows as "1.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Nonzero means a requested section to preselect and scroll to on the next load. It is set
     * only by a code 1 event and reset once that load has applied it.
     */
    private int fromTitle = 0;

    @Override
    public String getPageId() {
        return "p_user";
    }

    /**
     * EventBus registration comes after initView, so a main-thread event handled right away finds
     * the views already bound; onDestroyView removes both this and the account listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment machinery, with group used only
        // for layout parameters.
        rootView = inflater.inflate(R.layout.fragment_game_personal, group, false);
        initView();
        addListener();
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void initView() {
        ivGuideWithDraw = rootView.findViewById(R.id.iv_guide_withdraw);
        layout_content = rootView.findViewById(R.id.layout_content);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        gridViewInScrollView = rootView.findViewById(R.id.grid_cashing);
        // This listener touches goldInfoAdapter, which is built further down, but only on a click,
        // by which time initView has finished.
        cashingInfoAdapter = new CashingInfoAdapter(getActivity(), cashList);
        cashingInfoAdapter.setOnItemClickListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectType = 1;
                selectIndex = position;
                // Passing -1 to the other adapter clears its highlight, so at most one option is
                // highlighted across both grids.
                cashingInfoAdapter.setSelectedIdx(position);
                goldInfoAdapter.setSelectedIdx(-1);

                setWithTip();
            }
        });
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        gridViewInScrollView.setLayoutManager(gridLayoutManager);
        gridViewInScrollView.setAdapter(cashingInfoAdapter);
        // With includeEdge true and 3 columns, a spacing of 30 px gives left/right insets of
        // 30/10, 20/20 and 10/30 for columns 0, 1 and 2, so every cell loses 40 px and the three
        // stay equal width.
        gridViewInScrollView.addItemDecoration(
                new GridSpacingItemDecoration(3, getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));

        gridViewGlod = rootView.findViewById(R.id.grid_golding);
        goldInfoAdapter = new ColdInfoAdapter(getActivity(), goldList);
        goldInfoAdapter.setOnItemClickListener(new ColdInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectType = 2;
                selectIndex = position;
                cashingInfoAdapter.setSelectedIdx(-1);
                goldInfoAdapter.setSelectedIdx(position);

                setWithTip();
            }
        });

        // The same flag decides in setWithTip whether the gold tip shows at all; with one column
        // the decoration gives that single column the full spacing on both sides.
        int spanCount = RemoteConfig.extractQbtxsyFlag.equals("s0") ? 3 : 1;
        gridLayoutManager2 = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        gridViewGlod.setLayoutManager(gridLayoutManager2);
        gridViewGlod.setAdapter(goldInfoAdapter);
        // The decoration gets the same span count as the layout manager, because it derives the
        // column from position modulo that count.
        gridViewGlod.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, getContext().getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));

        rlCash = rootView.findViewById(R.id.rl_cash);
        rlCashTip = rootView.findViewById(R.id.rl_cash_tip);
        cashTipTitle = rootView.findViewById(R.id.cash_tip_title);
        cashTipHead = rootView.findViewById(R.id.cash_tip_head);
        tvCashProgress = rootView.findViewById(R.id.tv_cash_progress);
        cashTipEnd = rootView.findViewById(R.id.cash_tip_end);
        cashProgress = rootView.findViewById(R.id.cash_progress);
        cashEndView = rootView.findViewById(R.id.cash_end_view);
        tvCashTitle = rootView.findViewById(R.id.tv_cash_title);

        rlGold = rootView.findViewById(R.id.rl_gold);
        rlGoldTip = rootView.findViewById(R.id.rl_gold_tip);
        goldTipTitle = rootView.findViewById(R.id.gold_tip_title);
        goldTipHead = rootView.findViewById(R.id.gold_tip_head);
        tvgoldProgress = rootView.findViewById(R.id.tv_gold_progress);
        goldTipEnd = rootView.findViewById(R.id.gold_tip_end);
        goldProgress = rootView.findViewById(R.id.gold_progress);
        goldEndView = rootView.findViewById(R.id.gold_end_view);
        tvGoldTitle = rootView.findViewById(R.id.tv_gold_title);

        tvCash = rootView.findViewById(R.id.tv_cash);
        tvGold = rootView.findViewById(R.id.tv_gold);
        tvGold2 = rootView.findViewById(R.id.tv_gold_2);
        txt_cashing_notice = rootView.findViewById(R.id.txt_cashing_notice);
        tvCashing = rootView.findViewById(R.id.tv_cashing);
        tvCashing.setOnClickListener(this);
        userImg = rootView.findViewById(R.id.user_img);
        userId = rootView.findViewById(R.id.user_id);
        userLevel = rootView.findViewById(R.id.user_level);
        rlRecord = rootView.findViewById(R.id.rl_record);
        rlRecord.setOnClickListener(this);
        rlSetting = rootView.findViewById(R.id.rl_setting);
        rlSetting.setOnClickListener(this);
        initAccountView();
    }

    /**
     * Cancelling first keeps repeated calls, such as one per setWithTip, from stacking a second
     * endless animator on the same view.
     */
    private void addHandGuide() {
        removeHandGuide();
        ivGuideWithDraw.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Pulses between scales 1.0 and 1.15 without end, until removeHandGuide cancels it.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(ivGuideWithDraw, "scaleY", 1.0f, 1.15f, 1.0f);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        // AnimatorSet.setDuration applies to each child animator, so every 1.0 to 1.15 to 1.0
        // pulse lasts 500 ms.
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        set.play(animatorX).with(animatorY);
        ivGuideWithDraw.bringToFront();
        // Kept so removeHandGuide can cancel it; the infinite repeat would otherwise keep it
        // running after the guide is hidden.
        handGuide = set;
        set.start();
    }

    /**
     * Returns quietly before initView has bound the view, and only hides it when it is currently
     * visible.
     */
    private void removeHandGuide() {
        if (ivGuideWithDraw != null) {
            if (handGuide != null) {
                handGuide.cancel();
            }
            if (ivGuideWithDraw.getVisibility() == View.VISIBLE) {
                ivGuideWithDraw.clearAnimation();
                ivGuideWithDraw.setVisibility(View.GONE);
            }
        }
    }

    private void set404Visibility(boolean is404) {
        // Before the view is created there is nothing to show either way.
        if (rootView == null) {
            return;
        }
        // True hides the content and the withdraw button and shows the empty layout; false
        // restores both but leaves the hand guide to setWithTip.
        if (is404) {
            tvCashing.setVisibility(View.GONE);
            ivGuideWithDraw.setVisibility(View.GONE);
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            // The listener is set again on each error; a click retries both the dashboard and the
            // account info.
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData("");
                    UserInfoManager.getInstance().refreshUserInfo();
                }
            });
        } else {
            tvCashing.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Renders balances from UserInfoManager with no network call, so every money or account
     * callback can run it directly.
     */
    private void initAccountView() {
        UserInfoManager accountManager = UserInfoManager.getInstance();
        tvCash.setText(" " + df.format(accountManager.getCash()));
        // Above 10000 coins the count is shown in units of 10000 with the 万 suffix, cut to two
        // places: 25678 becomes 2.56万. Exactly 10000 coins still shows as 10000.
        if (accountManager.getGoldCoins() > 10000) {
            // Dividing by 10000 always yields a terminating decimal, so divide without a scale is
            // exact here and setScale with ROUND_DOWN then truncates.
            tvGold.setText(new BigDecimal(accountManager.getGoldCoins())
                    .divide(new BigDecimal(10000))
                    .setScale(2, BigDecimal.ROUND_DOWN) + "万");
        } else {
            tvGold.setText(String.valueOf(accountManager.getGoldCoins()));
        }
        // Always shows the converted value, e.g. 3500 coins show "=0.35", the same 10000-per-unit
        // rate withDraw uses for its comparison.
        tvGold2.setText("=" + (new BigDecimal(accountManager.getGoldCoins())
                .divide(new BigDecimal(10000))
                .setScale(2, BigDecimal.ROUND_DOWN)));
        ImageLoader.load(userImg, UserInfoManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        userId.setText("ID:" + UserInfoManager.getInstance().getUserId());
    }

    private void addListener() {
        UserInfoManager.getInstance().addListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible is what triggers a load; refreshData returns at once while the hint is
        // false, so a hidden page makes no request.
        if (isVisibleToUser) {
            refreshData("");
            DialogFactory.dismissRoundDialogs();
        }
        // Runs for both true and false; initImmersionBar only applies the dark status bar font
        // while the page is visible.
        initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        UserInfoManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        removeHandGuide();
    }

    /**
     * Code 0 reloads now; code 1 only stores a section for the next load and does not load by
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent personRefreshMessageEvent) {
        switch (personRefreshMessageEvent.code) {
            case 0:
                refreshData("");
                break;
            case 1:
                // A zero value cannot clear a section requested earlier.
                if (personRefreshMessageEvent.value != 0) {
                    fromTitle = personRefreshMessageEvent.value;
                }
                break;
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * A changed account state reloads the whole dashboard, while updateAccountInfo and
     * onMoneyChanged below only redraw the header values.
     */
    @Override
    public void accountStateChange() {
        refreshData("");
    }

    @Override
    public void updateAccountInfo() {
        initAccountView();
    }

    @Override
    public void onMoneyChanged() {
        initAccountView();
    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public void setTitleDesc() {

    }

    /**
     * A hidden page does nothing and a missing network shows the empty layout without any request;
     * otherwise a POST is sent and its reply is handled in the callback below.
     */
    private void refreshData(String channelIds) {
        if (!getUserVisibleHint()) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }

        RetrofitHttpManager.post("https://api.example/behaviors/extract_cash_dashboard").execute(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                parseResult((String) result);
            }

            @Override
            public void onError(ApiException e) {
                // An error only logs and switches to the empty layout; the lists, selection and
                // cashEntity from the last load stay in memory.
                set404Visibility(true);
                Logger.debug(TAG, "refreshData onError e=" + e.getMessage());
            }

            public void parseResult(String result) {
                super.onSuccess(result);
                Logger.debug(TAG, "refreshData onSuccess result=" + result);
                try {
                    // Content is shown before parsing; any exception below, such as bad JSON, a
                    // missing data object or a null list, lands in the catch and switches back to
                    // the empty layout.
                    set404Visibility(false);
                    JSONObject json = new JSONObject(result);
                    // Only code 1 touches the lists and the selection; any other code keeps the
                    // previous content and shows the server message as a toast when it is not
                    // empty.
                    if (json.optInt("code") == 1) {
                        cashEntity = GsonUtils.getGson().fromJson(result, ExtraCashEntity.class);
                        ExtraCashEntity.DataBean dataBean = cashEntity.getData();
                        ExtraCashEntity.DataBean.ExtractCashBean mExtractCashBean = dataBean.getExtract_cash();
                        ExtraCashEntity.DataBean.ExtractGoldCoinBean mExtractGoldCoinBean =
                                cashEntity.getData().getExtract_gold_coin();
                        cashList.clear();
                        cashList.addAll(mExtractCashBean.getExtract_list());
                        cashingInfoAdapter.notifyDataSetChanged();
                        goldList.clear();
                        goldList.addAll(mExtractGoldCoinBean.getExtract_list());
                        goldInfoAdapter.notifyDataSetChanged();
                        userLevel.setText(dataBean.getLevel() + "");
                        // The notice is treated as HTML markup rather than plain text.
                        txt_cashing_notice.setText(Html.fromHtml(dataBean.getNotice()));
                        tvCashTitle.setText(mExtractCashBean.getTitle_dec());
                        tvGoldTitle.setText(mExtractGoldCoinBean.getTitle_dec());
                        // Selection precedence: a pending fromTitle wins, then the cash enter_tag,
                        // then the gold enter_tag. With none of them, the previous selectType and
                        // selectIndex stay and are re-checked by setWithTip.
                        if (fromTitle != 0) {
                            selectType = fromTitle;
                            selectIndex = 0;
                            // A value of 1 highlights the first cash item and scrolls to the cash
                            // section; any other nonzero value highlights the first gold item and
                            // scrolls to the gold section.
                            if (fromTitle == 1) {
                                cashingInfoAdapter.setSelectedIdx(selectIndex);
                                goldInfoAdapter.setSelectedIdx(-1);
                                layout_content.scrollTo(0, rlCash.getTop());
                            } else {
                                cashingInfoAdapter.setSelectedIdx(-1);
                                goldInfoAdapter.setSelectedIdx(selectIndex);
                                layout_content.scrollTo(0, rlGold.getTop());
                            }
                            // Cleared after one use, so later reloads fall back to the enter tags.
                            fromTitle = 0;
                        } else {
                            // A non-empty cash tag is matched against item ids; when nothing
                            // matches, the selection stays as it was and the gold tag is not
                            // tried, because the gold check is an else-if.
                            if (mExtractCashBean.getEnter_tag() != null && !"".equals(mExtractCashBean.getEnter_tag())) {
                                List<ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean> extraCashList =
                                        mExtractCashBean.getExtract_list();
                                for (int i = 0; i < extraCashList.size(); i++) {
                                    if (mExtractCashBean.getEnter_tag().equals(extraCashList.get(i).getId())) {
                                        selectType = 1;
                                        selectIndex = i;
                                        cashingInfoAdapter.setSelectedIdx(selectIndex);
                                        goldInfoAdapter.setSelectedIdx(-1);
                                        break;
                                    }
                                }
                            } else if (mExtractGoldCoinBean.getEnter_tag() != null &&
                                    !"".equals(mExtractGoldCoinBean.getEnter_tag())) {
                                List<ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean> extraCashList =
                                        mExtractGoldCoinBean.getExtract_list();
                                for (int i = 0; i < extraCashList.size(); i++) {
                                    if (mExtractGoldCoinBean.getEnter_tag().equals(extraCashList.get(i).getId())) {
                                        selectType = 2;
                                        selectIndex = i;
                                        cashingInfoAdapter.setSelectedIdx(-1);
                                        goldInfoAdapter.setSelectedIdx(selectIndex);
                                        break;
                                    }
                                }
                            }
                        }

                        // Runs after both lists are refilled, so the tip reflects the new data
                        // even when the selection did not change.
                        setWithTip();
                    } else {
                        String msg = json.optString("message");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(BaseApplication.getHostContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "Exception " + e.getMessage());
                    set404Visibility(true);
                }
            }
        });
    }

    /**
     * When selectIndex is out of range for the selected list, neither branch runs and both tip
     * panels keep their previous state.
     */
    private void setWithTip() {
        if (cashEntity == null) {
            return;
        }
        // The bounds checks keep a stale index from a longer earlier list from throwing here.
        if (selectType == 1 && cashList.size() > selectIndex) {
            rlCashTip.setVisibility(View.VISIBLE);
            rlGoldTip.setVisibility(View.GONE);
            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean extractListBean =
                    cashList.get(selectIndex);
            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean.DecBean dec = extractListBean.getDec();
            if (dec != null) {
                cashTipTitle.setText(dec.getTitle());
                cashTipHead.setText(dec.getHead());

                // Only an empty tail swaps the text for cashEndView; any other tail value is shown
                // as text.
                if ("".equals(dec.getTail())) {
                    cashTipEnd.setVisibility(View.GONE);
                    cashEndView.setVisibility(View.VISIBLE);
                } else {
                    cashTipEnd.setVisibility(View.VISIBLE);
                    cashEndView.setVisibility(View.GONE);
                    cashTipEnd.setText(dec.getTail());
                }

                cashProgress.setMax(100);
                // The content string is parsed by BigDecimal and truncated toward zero: "66.7"
                // fills 66 of 100 while the label reads "66.7%". A non-numeric string throws
                // NumberFormatException here.
                cashProgress.setProgress(new BigDecimal(dec.getContent()).intValue());
                tvCashProgress.setText(dec.getContent() + "%");
            }
            // The pulsing guide appears only for the first cash item when its amount parses to
            // exactly 0.3 ("0.3" or "0.30") and its status is 1; every other cash selection
            // removes it.
            if (Double.parseDouble(extractListBean.getAmount()) == 0.3 &&
                    extractListBean.getStatus() == 1 && selectType == 1 && selectIndex == 0) {
                addHandGuide();
            } else {
                removeHandGuide();
            }
        } else if (selectType == 2 && goldList.size() > selectIndex) {
            rlCashTip.setVisibility(View.GONE);
            // The gold tip is gated by the same flag that chose the gold grid's span count.
            if (RemoteConfig.extractQbtxsyFlag.equals("s0")) {
                rlGoldTip.setVisibility(View.VISIBLE);
                ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean.DecBean dec =
                        goldList.get(selectIndex).getDec();
                if (dec != null) {
                    goldTipTitle.setText(dec.getTitle());
                    goldTipHead.setText(dec.getHead());
                    if ("".equals(dec.getTail())) {
                        goldTipEnd.setVisibility(View.GONE);
                        goldEndView.setVisibility(View.VISIBLE);
                    } else {
                        goldTipEnd.setVisibility(View.VISIBLE);
                        goldEndView.setVisibility(View.GONE);
                        goldTipEnd.setText(dec.getTail());
                    }
                    goldProgress.setMax(100);
                    goldProgress.setProgress(new BigDecimal(dec.getContent()).intValue());
                    tvgoldProgress.setText(dec.getContent() + "%");
                }
            } else {
                rlGoldTip.setVisibility(View.GONE);
            }
            // A gold selection never keeps the hand guide.
            removeHandGuide();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three views given this listener in initView; the empty layout has its own
        // listener.
        switch (v.getId()) {
            case R.id.rl_record:
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
                break;
            case R.id.rl_setting:
                getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                break;
            case R.id.tv_cashing:
                // A user who is logged out or a guest gets the login dialog instead of a
                // withdrawal.
                if (!UserInfoManager.getInstance().isLoggedIn() ||
                        UserInfoManager.getInstance().isGuest()) {
                    DialogFactory.showWxLoginDialog(getActivity(), true);
                } else {
                    withDraw();
                }
                break;
        }
    }

    /**
     * Acts on the current selection and does nothing when selectIndex is out of range for its
     * list.
     */
    private void withDraw() {
        boolean isEnough = true;
        if (selectType == 1 && selectIndex < cashList.size()) {
            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean extractListBean =
                    cashList.get(selectIndex);
            ExtraCashEntity.DataBean.ExtractCashBean.ExtractListBean.DecBean dec = extractListBean.getDec();
            // A balance equal to the amount counts as enough: a cash balance of 0.30 passes for
            // amount "0.3", one of 0.25 does not.
            isEnough = !(UserInfoManager.getInstance().getCash() < Double.parseDouble(extractListBean.getAmount()));
            // Status 1 hands the withdrawal to WithdrawManager whatever the balance. Other
            // statuses only explain the requirement, from the item's description when it has one.
            if (extractListBean.getStatus() == 1) {
                WithdrawManager.withdraw(getActivity(), Double.parseDouble(extractListBean.getAmount()),
                        extractListBean.getId(), "cash", 1, false);
            } else if (dec != null) {
                if (isEnough) {
                    SoundPlayer.getInstance().play(getActivity(), R.raw.with_draw_tip_2);
                    DialogFactory.showWithdrawDescDialog(getActivity(), isEnough, dec.getH5_tip(), dec.getTail(),
                            dec.getContent());
                } else {
                    SoundPlayer.getInstance().play(getActivity(), R.raw.with_draw_tip);
                    // In the not-enough case the dialog text is built here with font tags around
                    // the required amount and the two-decimal balance, replacing the item's own
                    // dec.getH5_tip() text.
                    String contentStr = "红包余额满" + "<font color=#F15331>" + extractListBean.getAmount() + "元</font>" + "即可提现，" + "当前余额" + "<font " +
                            "color=#F15331>" + df.format(UserInfoManager.getInstance().getCash()) + "元</font>";
                    DialogFactory.showWithdrawDescDialog(getActivity(), isEnough, contentStr, dec.getTail(), dec.getContent());
                }
            }
        } else if (selectType == 2 && selectIndex < goldList.size()) {
            ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean extractListBean =
                    goldList.get(selectIndex);
            ExtraCashEntity.DataBean.ExtractGoldCoinBean.ExtractListBean.DecBean dec = extractListBean.getDec();
            // Coins are converted at 10000 per unit before comparing: 25000 coins count as 2.5.
            isEnough = !(UserInfoManager.getInstance().getGoldCoins() / 10000d < Double.parseDouble(extractListBean.getAmount()));
            // Below 3000 coins the warning sound plays first whatever the status, so when the
            // status is not 1 a second tip sound follows below.
            if (UserInfoManager.getInstance().getGoldCoins() < 3000) {
                SoundPlayer.getInstance().play(getActivity(), R.raw.with_draw_tip);
            }
            if (extractListBean.getStatus() == 1) {
                WithdrawManager.withdraw(getActivity(), Double.parseDouble(extractListBean.getAmount()),
                        extractListBean.getId(), "gold_coin", 1, false);
            } else if (dec != null) {
                if (isEnough) {
                    SoundPlayer.getInstance().play(getActivity(), R.raw.with_draw_tip_2);
                } else {
                    SoundPlayer.getInstance().play(getActivity(), R.raw.with_draw_tip);
                }
                DialogFactory.showWithdrawDescDialog(getActivity(), isEnough, dec.getH5_tip(), dec.getTail(),
                        dec.getContent());
            }
        }
    }
}
