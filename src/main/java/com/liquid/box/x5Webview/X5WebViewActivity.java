/*
 * Opens a web page in a screen of its own. The static starter puts the URL into an intent, lets
 * the caller add extras such as the title or title colour, and starts this activity. onCreate then
 * reads those extras to set up the title bar and load the page, and the back control closes the
 * screen.
 */
package com.liquid.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.liquid.box.R;

/**
 * Web page screen (agreement, privacy, help, account cancel pages): a title bar and a WebView
 * loading the given URL. Extras: "url", "title", "from", "key_title_color_black".
 */
public class X5WebViewActivity extends Activity {

    public static void startWebViewActivity(Context context, String url, IntentCallback callback) {
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        // The callback runs before the start, so extras it adds, such as title or
        // key_title_color_black, reach onCreate.
        if (callback != null) {
            callback.onIntent(intent);
        }
        // A non-activity context, such as the application, has no task to start into, so the
        // new-task flag is needed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        // Without this flag, the layout's own title bar colours stay.
        if (getIntent().getBooleanExtra("key_title_color_black", false)) {
            findViewById(R.id.title_bar).setBackgroundColor(Color.WHITE);
            tvTitle.setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.iv_back)).setTextColor(Color.BLACK);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** Lets the caller add extras before the page starts. */
    public interface IntentCallback {
        void onIntent(Intent intent);
    }
}
