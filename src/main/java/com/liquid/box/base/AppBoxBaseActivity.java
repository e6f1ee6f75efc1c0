/*
 * Base for every screen. It binds the screen to ToastFactory in onCreate, sets dark status bar
 * icons after creation, and reports entering its page on resume and leaving it on pause under the
 * id from getPageId.
 */
package com.liquid.box.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import app.util.ReportTracker;
import app.util.ToastFactory;

/** Base of the app's screens: status bar style, page entry / leave reports and the toast window. */
public abstract class AppBoxBaseActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastFactory.bindActivity(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs in onPostCreate, after a subclass's onCreate has set its content view, so the bar
        // style applies to the final layout.
        initImmersionBar();
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Each screen returns one fixed id, and the same value goes to both the entry and the leave
     * report.
     */
    public abstract String getPageId();

    @Override
    protected void onResume() {
        super.onResume();
        ReportTracker.reportEntryPage(getPageId(), new HashMap<>());
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportTracker.reportLeavePage(getPageId(), new HashMap<>());
    }
}
