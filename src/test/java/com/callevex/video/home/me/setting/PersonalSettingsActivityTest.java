/*
 * Tests PersonalSettingsActivity against a test server that is started before each test and
 * stopped after it. Teardown also resets the static RemoteConfig.blessingFlag to s0, because the
 * binding test sets it to s1. The binding test first taps bind with no id and expects a prompt
 * toast, then enters a user id the server gave another device and waits for the success toast. The
 * logout test checks that the logout button logs out a logged-in user and finishes the screen, but
 * opens the WeChat login dialog for a logged-out user.
 */
package com.callevex.video.home.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonParser;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.util.RemoteConfig;
import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
    }

    @After
    public void stopServer() {
        server.stop();
        RemoteConfig.blessingFlag = "s0";
    }

    /** The user id the server gives another phone. */
    private static String anotherPhonesUserId() throws Exception {
        // Posts straight to the server's /user/info, with the base URL taken from the
        // appbox.server property, using a device id other than the app's, so the server returns a
        // second user whose id can be bound.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("appbox.server") + "/user/info").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("device_id=another-phone".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Reads data.user_id from the JSON body as a string.
            return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").get("user_id").getAsString();
        }
    }

    @Test
    public void bindsAFriendsIdAndAsksForOneWhenEmpty() throws Exception {
        // Set before the activity is built, so the screen sets itself up under s1.
        RemoteConfig.blessingFlag = "s1";
        PersonalSettingsActivity activity = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        activity.findViewById(R.id.tv_bind).performClick();
        assertEquals("请输入好友ID", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_id)).setText(anotherPhonesUserId());
        activity.findViewById(R.id.tv_bind).performClick();
        // The bind request is answered asynchronously, so the looper runs until the success toast
        // appears.
        TestServer.idleUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logoutButtonLogsOutOnlyALoggedInUser() throws Exception {
        // Refreshes from the server so a logged-in account is present when the screen starts.
        TestServer.refreshAccount();
        PersonalSettingsActivity activity = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        activity.findViewById(R.id.tv_logout).performClick();
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
        assertTrue(activity.isFinishing());

        // A fresh screen is needed because the first one has finished; the user is now logged out,
        // so the same button must open the login dialog and leave the screen open.
        PersonalSettingsActivity loggedOut = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        loggedOut.findViewById(R.id.tv_logout).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ib_wx_login_btn));
        assertFalse(loggedOut.isFinishing());
    }
}
