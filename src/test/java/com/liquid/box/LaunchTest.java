/*
 * Tests the splash activity's start path against the in-process server, whose config is edited to
 * set reviewing to 1. On a first run the consent dialog must survive back with is_first_enter
 * untouched and no activity started; agreeing must then start HomeActivity, clear the flag, apply
 * the downloaded reviewing value and send the queued tracking events. A later run with the flag
 * already false shows no dialog and goes to HomeActivity.
 */
package com.liquid.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.callevex.video.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import app.util.RemoteConfig;
import app.util.ReportTracker;
import app.util.SdkConfig;
import app.util.SharedPrefsUtils;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AppServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(settings -> settings.getAsJsonObject("config").addProperty("reviewing", 1));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent nextHome() throws InterruptedException {
        Intent[] next = new Intent[1];
        // runUntil, not idleUntil, because the looper clock has to move through the splash wait;
        // the one-element array lets the lambda keep the intent it found.
        TestServer.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstRunAsksConsentThenOpensHomeAfterConfigAndSplash() throws Exception {
        // Set to 0 first, so the 1 checked after consent can only have come from the server's
        // config.
        RemoteConfig.reviewing = 0;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Back must leave the dialog showing.
        consent.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(consent.isShowing());
        // Read with a default of true, so this holds whether the key is still unset or true.
        assertTrue(SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The events reported before consent (and 同意's own) wait in the queue and go out once the
        // tracking SDK (not yet set up in a fresh process) has started.
        ReflectionHelpers.setStaticField(SdkConfig.class, "instance", null);
        ReportTracker.reportEvent("u_watch_rule", new HashMap<>());
        consent.findViewById(R.id.dialog_ok).performClick();
        assertEquals(HomeActivity.class.getName(), nextHome().getComponent().getClassName());
        assertFalse(SharedPrefsUtils.getBoolean("file_user_data", "is_first_enter", true));
        assertEquals(1, RemoteConfig.reviewing);
        for (String event : new String[]{"u_watch_rule", "b_click_enter"}) {
            // Each event is awaited in turn; the trailing space after the name keeps a name that
            // is the prefix of another from matching.
            TestServer.idleUntil(() -> ShadowLog.getLogsForTag("SdkConfig").stream().anyMatch(item -> item.msg.startsWith("event " + event + " ")));
        }
    }

    @Test
    public void laterRunSkipsConsent() throws Exception {
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), nextHome().getComponent().getClassName());
    }
}
