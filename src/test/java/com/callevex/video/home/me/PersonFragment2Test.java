/*
 * Tests PersonFragment2's header against the test server. The test logs in through the WeChat
 * login endpoint, refreshes the account and attaches the fragment to a plain FragmentActivity,
 * then checks the logout button label and the user id line. It then clicks that button and checks
 * that the user is logged out and that the header shows the logged-out nick name and the login
 * label.
 */
package com.callevex.video.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PersonFragment2Test {
    /**
     * Assigned at the start of the test so stopServer can shut the server down afterwards.
     */
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void headerFollowsLoginAndTheButtonLogsOut() throws Exception {
        server = TestServer.start(null);
        TestServer.post("http://api.example/user/wx_login", "{\"code\":\"wx\"}");
        // Refreshed after the login so the local account matches the server's before the fragment
        // is created and draws its header.
        TestServer.refreshAccount();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonFragment2 fragment = new PersonFragment2();
        // commitNow attaches the fragment synchronously, so getView on the next line already
        // returns the inflated view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        assertEquals("退出登录", text(root, R.id.tv_logout));
        assertEquals("id:" + UserInfoManager.getInstance().getUserId(), text(root, R.id.txt_user_id));

        // The same view is clicked: while logged in it is the logout button, and afterwards its
        // label turns into the login prompt.
        root.findViewById(R.id.tv_logout).performClick();
        assertFalse(UserInfoManager.getInstance().isLoggedIn());
        assertEquals("未登录", text(root, R.id.txt_user_nick_name));
        assertEquals("立即登录", text(root, R.id.tv_logout));
    }
}
