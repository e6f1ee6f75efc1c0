/*
 * Drives the login dialog from DialogFactory.showWxLoginDialog against a local AppServer. The user
 * is first refreshed into a logged-in guest. Then the check box and the ib_wx_login_btn button are
 * clicked. The test waits until the account is no longer a guest and its bound account starts with
 * wx_.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("appbox.server");
    }

    @Test
    public void theLoginDialogsWeChatButtonBindsTheGuestsAccount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfoManager user = UserInfoManager.getInstance();
        user.refreshUserInfo();
        // The dialog opens only once the refresh has produced a logged-in guest, the state the
        // binding starts from.
        TestServer.idleUntil(() -> user.isLoggedIn() && user.isGuest());

        Dialog dialog = DialogFactory.showWxLoginDialog(activity, true);
        dialog.findViewById(R.id.check_box).performClick();
        dialog.findViewById(R.id.ib_wx_login_btn).performClick();

        // The binding finishes later, so the guest flag is polled; the bound account text is
        // passed as the assertion message.
        TestServer.idleUntil(() -> !user.isGuest());
        assertTrue(user.isLoggedIn());
        assertTrue(user.getBoundAccount(), user.getBoundAccount().startsWith("wx_"));
    }
}
