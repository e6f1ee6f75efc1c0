package com.liquid.box.fragment;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;

import app.util.ReportTracker;

/**
 * Base of the home tabs. The tabs load on setUserVisibleHint, which the tab host calls before the
 * views exist, so isFirstEnter stays true until the first onResume has run. Page entry and leave
 * are reported while the tab is the one shown.
 */
public class BaseFragment extends Fragment {

    protected boolean isFirstEnter = true;

    public BaseFragment() {
    }

    public String getPageId() {
        return "";
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstEnter = false;
        if (getUserVisibleHint()) ReportTracker.reportEntryPage(getPageId(), new HashMap<>());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) ReportTracker.reportLeavePage(getPageId(), new HashMap<>());
    }

    /** A tab shown or hidden while the home screen stays resumed enters or leaves its page. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!changed || !isResumed()) return;
        if (isVisibleToUser) ReportTracker.reportEntryPage(getPageId(), new HashMap<>());
        else ReportTracker.reportLeavePage(getPageId(), new HashMap<>());
    }
}
