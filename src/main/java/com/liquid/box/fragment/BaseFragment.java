package com.liquid.box.fragment;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the home tabs. The tabs load on setUserVisibleHint, which the tab host calls before the
 * views exist, so isFirstEnter stays true until the first onResume has run.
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
    }
}
