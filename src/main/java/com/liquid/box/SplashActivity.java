/*
 * Runs the launch sequence. On a first run the privacy dialog must be dismissed before anything
 * starts, and later runs start at once. start() launches the SDKs, sends queued events and
 * refreshes the user, then waits for the remote config. The config decides between the splash ad
 * and opening home directly. Each ad callback except onSplashShow leads to openHome, and
 * homeOpened keeps that to a single launch of the home screen.
 */
package com.liquid.box;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.callevex.video.home.HomeActivity;
import com.liquid.box.base.AppBoxBaseActivity;

import app.util.AdManager;
import app.util.BoolCallback;
import app.util.DialogFactory;
import app.util.RemoteConfig;
import app.util.ReportTracker;
import app.util.SdkLauncher;
import app.util.SharedPrefsUtils;
import app.util.UserInfoManager;

/**
 * The launcher: the privacy consent on the first run, then the SDKs, the config, the splash ad and
 * the home screen.
 */
public class SplashActivity extends AppBoxBaseActivity {

    private boolean homeOpened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The flag defaults to true, so a fresh install, or one with cleared data, shows the
        // dialog.
        if (SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true)) {
            Dialog dialog = DialogFactory.showInfoProtectedDialog(this, this::finish);
            // Only 同意 (dialog_ok) dismisses it: the back key does not consent.
            dialog.setCancelable(false);
            // Consent is taken on dismissal, not from a button callback, so every way the dialog
            // closes leads to onConsent.
            dialog.setOnDismissListener(d -> onConsent());
            dialog.show();
        } else {
            start();
        }
    }

    private void onConsent() {
        // Saved before start() so the next launch skips the dialog even if this one ends early.
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        RemoteConfig.reportPrivacyUrls();
        start();
    }

    private void start() {
        SdkLauncher.launchApp();
        // Events queued before consent go out once the tracking SDK is set up.
        ReportTracker.sendCachedEvents();
        UserInfoManager.getInstance().refreshUserInfo();
        // Registered before requestConfig so a reply that arrives quickly is not missed.
        RemoteConfig.addListener(new BoolCallback() {
            @Override
            public void call(boolean success) {
                // Removes itself so a later config result does not show another ad or open home
                // again.
                RemoteConfig.removeListener(this);
                // The success flag is ignored: after a failed request the choice still rests on
                // whatever isAdEnabled returns.
                if (RemoteConfig.isAdEnabled()) {
                    showSplashAd();
                } else {
                    openHome();
                }
            }
        });
        RemoteConfig.requestConfig();
        // null: no callback is wanted for the behavior config.
        RemoteConfig.requestBehaviorConfig(null);
    }

    private void showSplashAd() {
        AdManager.getInstance().loadSplashAd(findViewById(R.id.splash_container), new AdManager.SplashAdCallback() {
            @Override
            public void onSplashSkip() {
                openHome();
            }

            @Override
            public void onSplashFailed() {
                openHome();
            }

            @Override
            public void onSplashTimeOver() {
                openHome();
            }

            @Override
            public void onSplashError() {
                openHome();
            }

            // Showing alone does not leave the splash. One of the other callbacks ends it.
            @Override
            public void onSplashShow() {
            }
        });
    }

    private void openHome() {
        // Several callbacks, for example onSplashSkip followed by onSplashTimeOver, could each
        // call this. The flag lets only the first open home.
        if (homeOpened) return;
        homeOpened = true;
        startActivity(new Intent(this, HomeActivity.class));
        // finish() takes the splash off the back stack, so going back from home does not return
        // here.
        finish();
    }

    @Override
    public String getPageId() {
        return "p_splash";
    }
}
