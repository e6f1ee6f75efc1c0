/*
 * Exercises the UserInfoManager singleton against a local AppServer that TestServer starts with
 * its withoutNewUserReward settings. Each test first pulls the account through
 * TestServer.refreshAccount. It then changes cash, coins or login state locally and checks both
 * what the manager reports and what a later refresh restores. The manager is one process-wide
 * instance, so the listener is removed in a finally block. The server and the appbox.server
 * property are reset after every test.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.server.AppServer;

/** The user's account as the server replacement fills it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserInfoManagerTest {
    /**
     * Every call below goes to this one shared instance. Nothing here resets it between tests
     * except the refreshes each test starts with.
     */
    private final UserInfoManager session = UserInfoManager.getInstance();
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(TestServer::withoutNewUserReward);
        // The HTTP client is set up with the Robolectric application before any refresh is sent.
        RetrofitHttpManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the address keeps a later test from reaching this stopped server.
        System.clearProperty("appbox.server");
    }

    @Test
    public void refreshTakesTheServersAccountAndAddsKeepExactYuan() throws Exception {
        assertTrue(TestServer.refreshAccount());
        assertTrue(session.isLoggedIn());
        assertTrue(session.isGuest());
        assertEquals(0, session.getCash(), 0);

        // In doubles 0.1 + 0.2 is 0.30000000000000004, yet the check below has zero tolerance, so
        // addCash has to keep the exact sum 0.3.
        session.addCash(0.1);
        session.addCash(0.2);
        session.addGoldCoins(150);
        assertEquals(0.3, session.getCash(), 0);
        assertEquals(150, session.getGoldCoins());

        // The second refresh brings back the server's values, zero here. This shows the 0.3 cash
        // and the 150 coins existed only locally.
        assertTrue(TestServer.refreshAccount());
        assertEquals(0, session.getCash(), 0);
        assertEquals(0, session.getGoldCoins());
    }

    @Test
    public void listenersHearMoneyAndLogoutWhichTheServerKeeps() throws Exception {
        assertTrue(TestServer.refreshAccount());
        // Synchronized because the listener may be called off the test thread after logout.
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        UserInfoManager.AccountListener listener = new UserInfoManager.AccountListener() {
            public void accountStateChange() { heard.add("state"); }
            public void updateAccountInfo() { heard.add("info"); }
            public void onMoneyChanged() { heard.add("money"); }
            public void refreshRedPot() { }
            public void setTitleDesc() { }
        };
        session.addListener(listener);
        try {
            session.addCash(0.5);
            session.logout(true);
            // addCash fires one money callback. logout(true) then fires the state and the info
            // callbacks in that order, all before it returns.
            assertEquals(List.of("money", "state", "info"), heard);
            assertFalse(session.isLoggedIn());
            assertEquals("", session.getToken());
            assertEquals(0, session.getCash(), 0);

            // The answer's guest flag differs from the one logout cleared, so the state is told again.
            TestServer.idleUntil(() -> heard.size() == 5);
            assertTrue(TestServer.refreshAccount());
            assertFalse(session.isLoggedIn());
        } finally {
            session.removeListener(listener);
        }
    }
}
