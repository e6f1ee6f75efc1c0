/*
 * Shows the current account on the personal page and routes the page's taps. The header and the
 * login label open the WeChat login dialog or log out, and the other rows open web pages or
 * settings screens. onCreateView inflates the layout, binds the views and sets the labels from
 * UserInfoManager. It then registers the click handlers and registers the fragment as an account
 * listener, which onDestroyView removes. Account callbacks and becoming visible both rerun
 * initLogBtnStatus, so name, id and label follow the login state without rebuilding the view. The
 * status bar is styled only while the fragment is marked visible to the user.
 */
package com.callevex.video.home.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.fragment.BaseFragment;
import com.liquid.box.x5Webview.X5WebViewActivity;
import com.callevex.video.home.me.setting.AboutUsActivity;
import com.callevex.video.home.me.setting.PersonalizedActivity;

import app.util.AppConfig;
import app.util.DialogFactory;
import app.util.EventTracker;
import app.util.ImageLoader;
import app.util.ReportTracker;
import com.gyf.immersionbar.ImmersionBar;
import app.util.UserInfoManager;

public class PersonFragment2 extends BaseFragment implements UserInfoManager.AccountListener {

    /**
     * Inflated layout root; every findViewById here searches it, so it must be set before initView
     * and addListener run.
     */
    private View rootView;
    ImageView img_user_avatar;

    TextView txt_user_nick_name, txt_user_id;
    TextView tv_logout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_person_market, container, false);
        // Order matters: initLogBtnStatus and addListener use the views that initView looks up,
        // and the listener is registered last, so no account callback reaches the text views
        // before they are bound.
        initView();
        initLogBtnStatus();
        addListener();
        return rootView;
    }

    /**
     * Logged in shows the nickname, "id:" plus the user id and 退出登录; logged out shows 未登录, an
     * empty id and 立即登录. It runs at creation, on becoming visible, after a logout tap and on
     * accountStateChange.
     */
    private void initLogBtnStatus() {

        // tv_logout is null until initView runs, as when setUserVisibleHint fires before
        // onCreateView, so returning here keeps the refresh away from unbound views.
        if (tv_logout == null) {
            return;
        }
        if (UserInfoManager.getInstance().isLoggedIn()) {
            tv_logout.setText("退出登录");
            txt_user_nick_name.setText(UserInfoManager.getInstance().getNickName());
            txt_user_id.setText("id:" + UserInfoManager.getInstance().getUserId());
        } else {
            txt_user_nick_name.setText("未登录");
            txt_user_id.setText("");
            tv_logout.setText("立即登录");
        }
    }

    /**
     * Fills the views with the avatar, nickname and raw user id; initLogBtnStatus runs right after
     * and replaces the name and id text.
     */
    private void initView() {
        img_user_avatar = rootView.findViewById(R.id.img_user_avatar);
        tv_logout = rootView.findViewById(R.id.tv_logout);
        txt_user_nick_name = rootView.findViewById(R.id.txt_user_nick_name);
        txt_user_id = rootView.findViewById(R.id.txt_user_id);

        ImageLoader.load(img_user_avatar, UserInfoManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        txt_user_nick_name.setText(UserInfoManager.getInstance().getNickName());
        txt_user_id.setText(UserInfoManager.getInstance().getUserId());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initImmersionBar();
            initLogBtnStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initImmersionBar checks getUserVisibleHint itself, so resuming a hidden page leaves the
        // status bar alone.
        initImmersionBar();
    }


    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBar.with(this).statusBarColor(R.color.color_6154D4).fitsSystemWindows(true).statusBarDarkFont(true)
                    .init();
        }
    }

    private void addListener() {
        // Paired with removeListener in onDestroyView, so account events reach this fragment only
        // while its view exists.
        UserInfoManager.getInstance().addListener(this);

        // This button only records the click with both trackers and opens nothing.
        rootView.findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackClick(EventTracker.CUSTOMER_SERVICE);
                ReportTracker.reportEvent("b_click_customer_service", null);

            }
        });
        rootView.findViewById(R.id.header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the header opens the WeChat login dialog only when there is no WeChat
                // session: logged out, or signed in as a guest.
                if (UserInfoManager.getInstance().isGuest() || !UserInfoManager.getInstance().isLoggedIn()) {
                    DialogFactory.showWxLoginDialog(getActivity(), true);
                }
            }
        });
        // Opens the user agreement URL; the callback adds extras to the web activity's intent: the
        // page id, the title 用户协议 and the black-title flag.
        rootView.findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUserAgreementUrl(),
                        new X5WebViewActivity.IntentCallback() {
                            @Override
                            public void onIntent(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "用户协议");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });

            }
        });
        // Same extras as the agreement row, with the privacy URL and the title 隐私政策.
        rootView.findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUserPrivacyUrl(),
                        new X5WebViewActivity.IntentCallback() {
                            @Override
                            public void onIntent(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "隐私政策");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });

            }
        });
        // Same extras again, with the account-cancel URL and the title 账号注销.
        rootView.findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(getActivity(), AppConfig.getUserCancelUrl(),
                        new X5WebViewActivity.IntentCallback() {
                            @Override
                            public void onIntent(Intent intent) {
                                intent.putExtra("from", "p_user");
                                intent.putExtra("title", "账号注销");
                                intent.putExtra("key_title_color_black", true);
                            }
                        });

            }
        });
        // These two rows start plain activities with no extras.
        rootView.findViewById(R.id.item_about_us).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), AboutUsActivity.class)));

        rootView.findViewById(R.id.personalized).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), PersonalizedActivity.class)));

        //退出登录 / 立即登录
        tv_logout.setOnClickListener(v -> {
            // Logs out only a WeChat account; for a guest account the tap opens the
            // login dialog instead. The label is refreshed right away rather than waiting for the
            // account callback.
            if (UserInfoManager.getInstance().isLoggedIn() && !UserInfoManager.getInstance().isGuest()) {
                UserInfoManager.getInstance().logout(true);
                initLogBtnStatus();
            } else {
                DialogFactory.showWxLoginDialog(getActivity(), true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters so UserInfoManager stops calling into a fragment whose views are gone.
        UserInfoManager.getInstance().removeListener(this);
    }

    @Override
    public void onMoneyChanged() {

    }

    @Override
    public void setTitleDesc() {

    }

    @Override
    public void accountStateChange() {
        // A login or logout reported by UserInfoManager reruns the label refresh.
        initLogBtnStatus();
    }

    @Override
    public void updateAccountInfo() {
        // Only the avatar is reloaded here; name and id change through accountStateChange or
        // visibility.
        ImageLoader.load(img_user_avatar, UserInfoManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
    }

    @Override
    public void refreshRedPot() {

    }

    @Override
    public String getPageId() {
        // The same page id the web pages receive as their "from" extra.
        return "p_user";
    }
}
