/*
 * Hosts the account settings screen. onCreate inflates the layout and then runs initView,
 * addListener and bind, each of which looks views up in that layout, so setContentView has to come
 * first. initView fills the profile header from UserInfoManager. addListener wires the navigation
 * items, which open web pages or other activities. bind shows or hides the friend-binding row from
 * RemoteConfig and posts the entered ID to the server. The three fields hold the header views.
 */
package com.callevex.video.home.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;
import com.liquid.box.x5Webview.X5WebViewActivity;

import app.util.ApiCallback;
import app.util.AppConfig;
import com.liquid.box.BaseApplication;
import app.util.ClickThrottle;
import app.util.DialogFactory;
import app.util.ImageLoader;
import com.gyf.immersionbar.ImmersionBar;
import app.util.RemoteConfig;
import app.util.UserInfoManager;

import java.util.HashMap;

import org.json.JSONObject;

public class PersonalSettingsActivity extends AppBoxBaseActivity {

    /**
     * Header views, assigned only in initView and not updated afterwards, so a changed profile
     * appears only when the screen is created again.
     */
    ImageView img_user_avatar;
    TextView txt_user_nick_name;
    TextView txt_user_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_settings);
        initView();
        addListener();
        bind();
    }

    /**
     * Sets up the friend-binding row. Its visibility depends on RemoteConfig.blessingFlag, which
     * is read once here, and a tap posts the typed ID as target_id inside the business_data field.
     */
    private void bind() {
        EditText idEditText = findViewById(R.id.et_id);
        TextView bindButton = findViewById(R.id.tv_bind);
        // The friend binding controls are hidden when the flag is "s0"
        if(RemoteConfig.blessingFlag.equals("s0")){
            idEditText.setVisibility(View.GONE);
            bindButton.setVisibility(View.GONE);
        }else {
            idEditText.setVisibility(View.VISIBLE);
            bindButton.setVisibility(View.VISIBLE);
        }
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field is rejected, with a short toast. Text made only of
                // spaces is sent as typed.
                if("".equals(idEditText.getText().toString())){
                    Toast.makeText(PersonalSettingsActivity.this,"请输入好友ID",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map becomes one JSON object, for example {"target_id":"123"}, which is then
                // either passed through AesUtils.encrypt or sent as plain JSON.
                HashMap<String, String> params = new HashMap<>();
                params.put("target_id",idEditText.getText().toString());
                String parameters;
                // The payload is sent encrypted when encryption is switched on
                if (RemoteConfig.encryptEnabled) {
                    parameters = AesUtils.encrypt(new Gson().toJson(params));
                } else {
                    parameters = new Gson().toJson(params);
                }
                PostRequest postRequest = RetrofitHttpManager.post("http://api.example/behaviors/invitation")
                        .params("business_data", parameters);
                // The reply is read as a JSON string, and a non-empty message field is shown as a
                // toast. A parse failure shows nothing, and onError does nothing at all.
                postRequest.execute(new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        String responseBody = (String)o;
                        try {
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String message = jsonObject.optString("message");
                            if(!TextUtils.isEmpty(message)){
                                // The toast uses the application context from BaseApplication, so
                                // it does not depend on this activity still being open when the
                                // reply arrives.
                                Toast.makeText(BaseApplication.getHostContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){

                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });

            }
        });
    }

    /**
     * Attaches every click handler on the screen. Each web link goes through
     * X5WebViewActivity.startWebViewActivity, and its callback adds to the intent the source tag
     * p_user, a page title and the key_title_color_black flag.
     */
    private void addListener() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.item_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickThrottle.isFastClick drops rapid repeat taps so that a double tap does not
                // open two web pages.
                if (!ClickThrottle.isFastClick()) {
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.getUserAgreementUrl(), new X5WebViewActivity.IntentCallback() {
                        @Override
                        public void onIntent(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title", "用户协议");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }
            }
        });

        findViewById(R.id.item_customer_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.getUserPrivacyUrl(), new X5WebViewActivity.IntentCallback() {
                        @Override
                        public void onIntent(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title", "隐私政策");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }
            }
        });

        // Opens PersonalizedActivity, where the reco switch is toggled. Unlike most items here,
        // this tap has no ClickThrottle check.
        findViewById(R.id.personalized).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalSettingsActivity.this, PersonalizedActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn_personal_kefu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page URL comes from RemoteConfig.helpCenterUrl and is read at tap time,
                // so the latest remote value is used. This tap is not throttled.
                X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, RemoteConfig.helpCenterUrl, new X5WebViewActivity.IntentCallback() {
                    @Override
                    public void onIntent(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "常见问题");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        findViewById(R.id.item_unregister_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    X5WebViewActivity.startWebViewActivity(PersonalSettingsActivity.this, AppConfig.getUserCancelUrl(), new X5WebViewActivity.IntentCallback() {
                        @Override
                        public void onIntent(Intent intent) {
                            intent.putExtra("from", "p_user");
                            intent.putExtra("title", "账号注销");
                            intent.putExtra("key_title_color_black", true);
                        }
                    });
                }
            }
        });

        findViewById(R.id.item_about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isFastClick()) {
                    Intent intent = new Intent(PersonalSettingsActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                }
            }
        });

        // A logged-in user is logged out and leaves at once; a user who is not logged in gets the
        // WeChat login dialog.
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoggedIn picks the branch. After logout(true) the activity finishes, which
                // leaves no screen showing the old user's header.
                if (!ClickThrottle.isFastClick()) {
                    if (!UserInfoManager.getInstance().isLoggedIn()) {
                        DialogFactory.showWxLoginDialog(PersonalSettingsActivity.this, true);
                    } else {
                        UserInfoManager.getInstance().logout(true);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * Reads the avatar URL, nickname and user ID from UserInfoManager once. avatar_default is
     * passed to ImageLoader together with the avatar URL.
     */
    private void initView() {
        img_user_avatar = findViewById(R.id.img_user_avatar);
        txt_user_nick_name = findViewById(R.id.txt_user_nick_name);
        txt_user_id = findViewById(R.id.txt_user_id);
        ImageLoader.load(img_user_avatar, UserInfoManager.getInstance().getAvatarUrl(), R.drawable.avatar_default);
        txt_user_nick_name.setText(UserInfoManager.getInstance().getNickName());
        txt_user_id.setText(UserInfoManager.getInstance().getUserId());

    }

    @Override
    public void initImmersionBar() {
        // Asks ImmersionBar for dark status bar text and icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_personal_settings";
    }
}
