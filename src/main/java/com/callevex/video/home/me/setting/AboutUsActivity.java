/*
 * Shows a static about page: onCreate inflates the layout, makes the back button finish the
 * activity, and fills the version, channel and two text views from app values and string
 * resources. The other two overrides give the base activity its status bar style and page id.
 */
package com.callevex.video.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appbox.baseutils.GlobalConfig;
import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import app.util.DeviceIdUtils;
import com.gyf.immersionbar.ImmersionBar;

public class AboutUsActivity extends AppBoxBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The version lookup is wrapped so that an exception keeps the layout's own text instead
        // of ending onCreate before the other views are filled.
        try{
            TextView tv_app_version = findViewById(R.id.tv_app_version);
            tv_app_version.setText(String.format(getString(R.string.setting_versionname), DeviceIdUtils.getAppVersion()));
        }catch (Exception e){
        }

        ((TextView) findViewById(R.id.setting_channel)).setText(String.format(getString(R.string.setting_channel), GlobalConfig.getInstance().getChannel()));

        ((TextView) findViewById(R.id.abount_app_2)).setText(getResources().getString(R.string.abount_app_2));

        ((TextView) findViewById(R.id.tv_app_tips)).setText(getResources().getString(R.string.app_tips));
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        // Fixed page id handed to the base activity.
        return "p_about_us";
    }
}
