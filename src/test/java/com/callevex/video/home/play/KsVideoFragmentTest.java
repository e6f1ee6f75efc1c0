/*
 * Shows the video tab for the Kuaishou scene against a server with one-second rounds and
 * main_ss_ttl of 1, for a user given 100 gold. It checks that the title's cash matches the
 * account, that the round view and checkbox appear, and that the gold entry comes up. A reward
 * event must show a toast, and the gold countdown text must stop changing once the tab's activity
 * is destroyed.
 */
package com.callevex.video.home.play;

import static com.callevex.video.home.play.FastPlayVideoFragmentTest.closeTab;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.loadConfigAndAccount;
import static com.liquid.box.TestServer.runUntil;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.show;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.shownCash;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import com.callevex.video.customview.TitleView;
import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;
import com.liquid.box.message.LottieRedMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.util.UserInfoManager;
import stubs.server.AppServer;

/** The video tab on the Kuaishou scene: the money overlay alone. */
@RunWith(RobolectricTestRunner.class)
public class KsVideoFragmentTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(settings -> {
            JsonObject game = settings.getAsJsonObject("behaviors_config").getAsJsonObject("game");
            game.addProperty("red_circle_time", 1);
            game.addProperty("main_ss_ttl", 1);
        });
        // The one-argument form waits for redCircleTime of 1, which matches the red_circle_time
        // set above.
        loadConfigAndAccount();
        // The gold entry comes up only for a user who holds gold.
        UserInfoManager.getInstance().addGoldCoins(100);
    }

    @After
    public void stopServer() {
        closeTab();
        server.stop();
    }

    @Test
    public void overlayComesUpWithBalancesRoundGoldEntryAndRewardToastAndItsGoldCountdownEndsWithTheTab() throws Exception {
        KsVideoFragment fragment = show(new KsVideoFragment());
        View root = fragment.getView();
        TitleView title = root.findViewById(R.id.title_view_top);
        assertEquals(UserInfoManager.getInstance().getCash(), shownCash(title), 0.005);
        assertEquals(View.VISIBLE, root.findViewById(R.id.round_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.checkbox_icon).getVisibility());
        runUntil(() -> root.findViewById(R.id.rl_gold).getVisibility() == View.VISIBLE);

        // A reward of 0.0123 cash appears in the toast as +123, which is the cash times ten
        // thousand.
        EventBus.getDefault().post(new LottieRedMessageEvent(1, 0.0123, 200));
        assertEquals(View.VISIBLE, root.findViewById(R.id.reward_toast).getVisibility());
        assertEquals("+123", ((TextView) root.findViewById(R.id.tv_toast_cash)).getText().toString());

        TextView goldTime = root.findViewById(R.id.tv_gold_time);
        // The text is read after closing, then three seconds pass. If it is unchanged, the
        // countdown stopped with the tab.
        closeTab();
        String shown = goldTime.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, goldTime.getText().toString());
    }
}
