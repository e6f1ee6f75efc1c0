/*
 * Inflates a header that shows the cash and gold balances read from UserInfoManager. Amounts above
 * 10000 are shortened to a 万 figure, and HTML tip bubbles appear under each balance when the
 * title_tips attribute is on. Clicking a balance or its tip reports an event, posts a
 * PersonRefreshMessageEvent and hides that tip, then opens login, the home tab or a gold
 * withdrawal dialog. Dismissed tips are tracked by the static RemoteConfig.loadingFlag and
 * debugFlag, which every instance shares, plus per-instance start times that resetExpiredTips
 * checks against a five-minute window. Account callbacks re-run refreshAmounts and refreshTips, so
 * the views must be inflated before either is called.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.message.PersonRefreshMessageEvent;
import com.callevex.video.home.HomeActivity;

import app.util.ClickThrottle;
import app.util.DialogFactory;
import org.greenrobot.eventbus.EventBus;
import app.util.Logger;
import app.util.RemoteConfig;
import app.util.ReportTracker;
import app.util.StringUtils;
import app.util.UserInfoManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Header strip showing the user's cash and gold balances, with optional tip bubbles under each. It
 * registers itself as an account listener in the constructor and unregisters in
 * onDetachedFromWindow, so each instance must be detached to be released from UserInfoManager.
 */
public class TitleView extends RelativeLayout implements View.OnClickListener,  UserInfoManager.AccountListener{

    /**
     * Kept for the login and withdrawal dialogs opened from onClick.
     */
    private Context context;

    public TextView cashView;
    public TextView goldView;
    /**
     * Stays null unless the view's context is a HomeActivity; the cash click switches tabs only
     * when it is set.
     */
    private HomeActivity homeActivity;
    private RelativeLayout titleLeftLayout;
    private RelativeLayout titleRightLayout;

    /**
     * Last rendered strings; goldText is assigned only in the branch for 10000 gold or less.
     */
    private String cashText="0";
    private String goldText="0";

    /**
     * Two fixed decimals, so 12.5 renders as 12.50; used for cash at or below 10000.
     */
    private DecimalFormat mFormatAmount = new DecimalFormat("0.00");

    public TitleView(Context context) {
        this(context,null);
    }

    /**
     * Read from the title_tips attribute; false makes the tip layouts GONE so they take no space,
     * true lets them toggle between VISIBLE and INVISIBLE.
     */
    private boolean titleStyle = false;
    private RelativeLayout cashTipLayout;
    private RelativeLayout goldTipLayout;
    public TextView cashTipsTitle;
    public TextView goldTipsTitle;
    /**
     * Checked only by updateAccountInfo.
     */
    private boolean canUpdateCoin = true;
    /**
     * Zero means the tip has not been hidden since the last reset; otherwise it holds the
     * wall-clock millis of the first hide.
     */
    private long goldTipStartTime = 0;
    private long cashTipStartTime = 0;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is read before initViews and the refresh calls because refreshTips depends
        // on titleStyle; the TypedArray is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.titleStr);
        titleStyle = typedArray.getBoolean(R.styleable.titleStr_title_tips,false);
        typedArray.recycle();
        this.context = context;
        // The child views must exist before refreshAmounts and refreshTips touch them.
        initViews();
        refreshAmounts();
        refreshTips();

        // This registration is undone only in onDetachedFromWindow.
        UserInfoManager.getInstance().addListener(this);

        // A hideTitle value of 1 removes the whole header from layout, and any other value shows
        // it; this is checked once, at construction.
        if(RemoteConfig.hideTitle==1){
            setVisibility(GONE);
        }else {
            setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.title_view, this);
        cashView = findViewById(R.id.tv_cash);
        goldView = findViewById(R.id.tv_gold);
        cashTipLayout = findViewById(R.id.title_tip_cash_view);
        goldTipLayout = findViewById(R.id.title_tip_gold_view);
        cashTipsTitle = findViewById(R.id.cash_tips_title);
        goldTipsTitle = findViewById(R.id.gold_tips_title);
        cashTipLayout.setOnClickListener(this);
        goldTipLayout.setOnClickListener(this);

        if (getContext() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getContext();
        }

        titleLeftLayout = findViewById(R.id.title_left);
        titleLeftLayout.setOnClickListener(this);
        titleRightLayout = findViewById(R.id.title_right);
        titleRightLayout.setOnClickListener(this);

        // The coin icon depends on zdtxsyFlag; the same "s1" check in onClick picks the matching
        // withdrawal dialog.
        ImageView imgCoin = findViewById(R.id.tixian_img_coin);
        if(RemoteConfig.zdtxsyFlag.equals("s1")){
            imgCoin.setBackgroundResource(R.drawable.auto_with_gold);
        }else {
            imgCoin.setBackgroundResource(R.drawable.yb_cash_bt);
        }
    }

    public void refreshAmounts() {
        UserInfoManager userSession = UserInfoManager.getInstance();
        // The test is strictly greater than 10000, so exactly 10000 shows as 10000.00元. Above it,
        // 12345.67 is divided to about 1.2346 and prints as 1.23万元.
        if(userSession.getCash()>10000){
            cashText= formatTenThousands((float) userSession.getCash())+ "元";
        }else {
            cashText= mFormatAmount.format(userSession.getCash()) + "元";
        }
        cashView.setText(cashText);
        if (UserInfoManager.getInstance().getGoldCoins() > 10000) {
            // Gold is truncated, not rounded: 123456 gives 12.3456, which RoundingMode.DOWN cuts
            // to 12.34, shown as 12.34万. Dividing by 10000 always terminates, so the unscaled
            // divide cannot throw.
            BigDecimal bigDecimal = new BigDecimal(userSession.getGoldCoins()).divide(new BigDecimal(10000)).setScale(2, RoundingMode.DOWN);
            goldView.setText(bigDecimal + "万");
        } else {
            goldText= String.valueOf(userSession.getGoldCoins());
            goldView.setText(goldText);
        }
    }

    public void refreshTips() {
        UserInfoManager userSession = UserInfoManager.getInstance();

        // Each tip has three outcomes. It is VISIBLE with the HTML text when titleStyle is on, the
        // text is non-empty and its dismissal flag is clear. It is GONE when titleStyle is off,
        // and INVISIBLE otherwise, which keeps its space.
        if (titleStyle && StringUtils.isNotEmpty(userSession.getCashTips()) &&!RemoteConfig.loadingFlag) {
            cashTipLayout.setVisibility(View.VISIBLE);
            cashTipsTitle.setText(Html.fromHtml(userSession.getCashTips()));
        } else if(!titleStyle){
            cashTipLayout.setVisibility(View.GONE);
        }else {
            cashTipLayout.setVisibility(View.INVISIBLE);
        }

        // The gold tip follows the same rules, but its dismissal flag is RemoteConfig.debugFlag.
        if (titleStyle && StringUtils.isNotEmpty(userSession.getGoldTips()) &&!RemoteConfig.debugFlag) {
            goldTipLayout.setVisibility(View.VISIBLE);
            goldTipsTitle.setText(Html.fromHtml(userSession.getGoldTips()));
        } else if(!titleStyle){
            goldTipLayout.setVisibility(View.GONE);
        }else {
            goldTipLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses DecimalFormat's default HALF_EVEN rounding, unlike the truncating gold path, and float
     * input limits precision for large amounts.
     */
    public static String formatTenThousands(float money) {
        float tenThousands = money / 10000;
        DecimalFormat formatAmount = new DecimalFormat("0.00");
        return formatAmount.format(tenThousands) + "万";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
            case R.id.title_tip_cash_view:
                // The cash path has no click throttle, unlike the gold path.
                ReportTracker.reportEvent("u_click_title_cash", null);
                EventBus.getDefault().post(new PersonRefreshMessageEvent(1, 1));
                hideCashTip();

                // Logged-out users get the login dialog. Logged-in users switch the home tab only
                // when the view is hosted in HomeActivity; otherwise nothing more happens.
                if (!UserInfoManager.getInstance().isLoggedIn()) {
                    DialogFactory.showWxLoginDialog(context, true);
                } else if (homeActivity != null) {
                    homeActivity.setCurrentItem();
                }
                break;
            case R.id.title_right:
            case R.id.title_tip_gold_view:
                // Throttled per view id, so the balance and its tip are throttled independently.
                if (ClickThrottle.isFastClick(v.getId())) {
                    return;
                }
                ReportTracker.reportEvent("u_click_title_gold", null);
                EventBus.getDefault().post(new PersonRefreshMessageEvent(1, 2));
                hideGoldTip();

                if(RemoteConfig.zdtxsyFlag.equals("s1")){
                    DialogFactory.showAutoGoldWithdrawDialog(context);
                }else {
                    DialogFactory.showGoldWithdrawDialog(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The static flag keeps the gold tip hidden in every TitleView on its next refreshTips until
     * resetExpiredTips clears it. Only the first hide stamps the time, so repeated clicks do not
     * extend the five-minute window.
     */
    private void hideGoldTip(){
        goldTipLayout.setVisibility(View.INVISIBLE);
        RemoteConfig.debugFlag =true;
        if(goldTipStartTime==0){
            goldTipStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Mirrors hideGoldTip for cash, using RemoteConfig.loadingFlag.
     */
    private void hideCashTip(){
        cashTipLayout.setVisibility(View.INVISIBLE);
        RemoteConfig.loadingFlag =true;
        if(cashTipStartTime==0){
            cashTipStartTime = System.currentTimeMillis();
        }
    }

    // Tips hidden for five minutes or longer become visible again
    public void resetExpiredTips(){
        long now =System.currentTimeMillis();
        boolean needUpdate =false;
        // A zero start time means the tip was never hidden; now minus zero always passes the
        // check, so in that case the flag is cleared and refreshTips runs on every call.
        if(now-goldTipStartTime>=300000L){
            RemoteConfig.debugFlag =false;
            goldTipStartTime=0;
            needUpdate=true;
        }

        if(now-cashTipStartTime>=300000L){
            RemoteConfig.loadingFlag =false;
            cashTipStartTime=0;
            needUpdate=true;
        }

        // The re-render is skipped only when both tips are still inside their window.
        if(needUpdate){
            refreshTips();
        }
    }

    public RelativeLayout getTitleLeftView() {
        return titleLeftLayout;
    }

    public RelativeLayout getTitleRightView() {
        return titleRightLayout;
    }

    @Override
    public void updateAccountInfo() {
        // When callers turn this off, account updates skip both amounts and tips. onMoneyChanged
        // still refreshes amounts regardless.
        if (canUpdateCoin) {
            refreshAmounts();
            refreshTips();
        }
    }

    @Override
    public void onMoneyChanged() {
        // Unlike updateAccountInfo, this ignores canUpdateCoin and leaves the tips alone.
        refreshAmounts();
    }

    @Override
    public void setTitleDesc() {
        // Only the tip bubbles are re-rendered here, not the amounts.
        refreshTips();
    }


    @Override
    public void accountStateChange() {

    }

    @Override
    public void refreshRedPot() {

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("TitleView","onDetachedFromWindow");
        // Pairs with the addListener call in the constructor.
        UserInfoManager.getInstance().removeListener(this);
    }

    /**
     * Takes effect on the next updateAccountInfo and does not refresh by itself.
     */
    public void setCanUpdateCoin(boolean canUpdateCoin) {
        this.canUpdateCoin = canUpdateCoin;
    }
}
