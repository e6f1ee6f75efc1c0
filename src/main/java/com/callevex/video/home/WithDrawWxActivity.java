/*
 * Confirmation screen that shows the amount passed in the "cash" intent extra and a fixed HTML
 * notice about automatic withdrawal to WeChat at 0.3元; the back icon and the main button both just
 * finish the activity.
 */
package com.callevex.video.home;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

import com.gyf.immersionbar.ImmersionBar;

public class WithDrawWxActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_wx);

        // Falls back to 0.3 when the caller passes no "cash" extra; the value is shown by string
        // concatenation, so 0.3 prints as 0.3, not 0.30.
        double cash = getIntent().getDoubleExtra("cash",0.3);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        ((TextView) findViewById(R.id.tv_cash)).setText(cash+"");
        ((TextView)findViewById(R.id.tv_desc)).setText(Html.fromHtml("余额<font color=#FD4A4A>达到0.3元</font>时，系统<font color=#FD4A4A>自动提现</font>至您的微信"));
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar text and icons for this page.
        ImmersionBar.with(this).statusBarDarkFont(true).init();

    }

    @Override
    public String getPageId() {
        // Identifier returned to AppBoxBaseActivity for this screen.
        return "p_wx_withdraw_success";
    }
}
