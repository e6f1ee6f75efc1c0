/*
 * Shows one encyclopedia question in three text views, filled from the title, detail and answer
 * string extras of the starting intent. A missing extra is null, and setText(null) shows an empty
 * view.
 */
package com.callevex.video.home.reviewing;

import android.os.Bundle;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.base.AppBoxBaseActivity;

/** An encyclopedia question of the reading section: its title, text and answer, from the extras. */
public class ReviewClopedoaDetailActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clopedia_detail_activity);
        // The back button closes only this screen.
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_detail)).setText(getIntent().getStringExtra("detail"));
        ((TextView) findViewById(R.id.tv_answer)).setText(getIntent().getStringExtra("answer"));
    }

    @Override
    public String getPageId() {
        // Used by AppBoxBaseActivity for the entry and leave reports on resume and pause.
        return "p_clopedia_detail";
    }
}
