/*
 * Shows a single toggle for the reco switch, which is kept in the static RemoteConfig.recoSwitch:
 * 1 shows the open icon and 0 the closed one. onResume redraws the icon from that shared value, so
 * a change made elsewhere shows on return. A tap flips the value and the icon first, then posts
 * the new status to the server, and rolls back if the request fails.
 */
package com.callevex.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import com.gyf.immersionbar.ImmersionBar;
import app.util.RemoteConfig;

public class PersonalizedActivity extends AppBoxBaseActivity {
    private ImageView checkbox_icon;
    private int reco_switch = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);
        checkbox_icon = findViewById(R.id.checkbox_icon);
        addListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        reco_switch = RemoteConfig.recoSwitch;
        if (RemoteConfig.recoSwitch == 1) {
            checkbox_icon.setBackgroundResource(R.drawable.open_persion);
        } else {
            checkbox_icon.setBackgroundResource(R.drawable.close_persion);
        }
    }

    private void addListener() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.checkbox_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the icon flip locally before the server confirms; a failed request
                // flips them back, unless another tap has changed them since.
                if (RemoteConfig.recoSwitch == 1) {
                    checkbox_icon.setBackgroundResource(R.drawable.close_persion);
                    RemoteConfig.recoSwitch = 0;
                } else {
                    checkbox_icon.setBackgroundResource(R.drawable.open_persion);
                    RemoteConfig.recoSwitch = 1;
                }

                // status keeps the value this tap sent, so the error callback can compare it with
                // the current one. The request sends it as text, for example "0".
                final int status = RemoteConfig.recoSwitch;
                PostRequest postRequest = RetrofitHttpManager.post("http://api.example/behaviors/modify_reco_switch")
                        .params("status", "" + RemoteConfig.recoSwitch);
                postRequest.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String responseBody = (String)o;
                        handleResponse(responseBody);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // For example, a tap turns 1 into 0 and sends status 0. On error, if
                        // recoSwitch is still 0 it becomes 1 - 0 = 1 and the open icon returns. If
                        // a second tap has already made it 1, nothing changes.
                        if (RemoteConfig.recoSwitch == status) {
                            RemoteConfig.recoSwitch = 1 - status;
                            checkbox_icon.setBackgroundResource(status == 1 ? R.drawable.close_persion : R.drawable.open_persion);
                        }
                    }

                    public void handleResponse(String responseBody) {

                    }

                });
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Colours the status bar with setting_title_bg, applies fitsSystemWindows so the content
        // is laid out below the bar, and asks for dark status bar icons.
        ImmersionBar.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_personal_settings";
    }
}
