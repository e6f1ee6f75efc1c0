/*
 * Tests DPVideoFragment, the video tab on the draw feed, using helpers shared with
 * FastPlayVideoFragmentTest such as show, closeTab, loadConfigAndAccount and runUntil. Before each
 * test the server starts with red_circle_time and red_reward_forced_time set to 1, config and
 * account are loaded, the SDKs are launched and the first-enter flag is cleared. Teardown closes
 * the tab before stopping the server. Analytics are checked through TalkingData log lines, play
 * and stop through an AppForegroundManager listener, and paging and the gold countdown through
 * their views.
 */
package com.callevex.video.home.play;

import static com.callevex.video.home.play.FastPlayVideoFragmentTest.closeTab;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.loadConfigAndAccount;
import static com.liquid.box.TestServer.runUntil;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.show;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.shownCash;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.shownDialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.callevex.video.customview.TitleView;
import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;
import com.liquid.box.message.MessageEvent;
import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.AppForegroundManager;
import app.util.RemoteConfig;
import app.util.SdkLauncher;
import app.util.SharedPrefsUtils;
import app.util.UserInfoManager;
import stubs.server.AppServer;

/** The video tab on the content SDK's draw feed (its stand-in), with the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class DPVideoFragmentTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(settings -> {
            // Both game timings are cut to 1 so a round and its dialog come up within what
            // runUntil waits for.
            JsonObject game = settings.getAsJsonObject("behaviors_config").getAsJsonObject("game");
            game.addProperty("red_circle_time", 1);
            game.addProperty("red_reward_forced_time", 1);
        });
        loadConfigAndAccount();
        // Past the consent step with the SDKs up, so the play analytics go out rather than into the queue.
        SdkLauncher.launchApp();
        // Stores the user as having entered before, so the tab opens as it does for a returning
        // user.
        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
    }

    @After
    public void stopServer() {
        closeTab();
        server.stop();
    }

    private static boolean reported(String event) {
        // An event counts as reported only when a TalkingData message starts with its name
        // followed by a space, so a longer event name that merely begins with the same text does
        // not match.
        return ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(log -> log.msg.startsWith(event + " "));
    }

    @Test
    public void videoPlaysAndCompletesWithThePlayTimeTrackedAndTheRoundPaysIntoTheTitle() throws Exception {
        List<String> tracked = new ArrayList<>();
        // Records resume and pause calls in order as play and stop; the assertions read only the
        // last entry.
        AppForegroundManager.ForegroundListener tracker = new AppForegroundManager.ForegroundListener() {
            @Override
            public void onAppResume() {
                tracked.add("play");
            }

            @Override
            public void onAppPause() {
                tracked.add("stop");
            }

            @Override
            public void onAppStop() {
            }
        };
        AppForegroundManager.getInstance().addListener(tracker);
        DPVideoFragment fragment = show(new DPVideoFragment());
        TitleView title = fragment.getView().findViewById(R.id.title_view_top);
        // The cash shown in the title before any round, compared after the round has paid.
        double before = shownCash(title);
        // Waits for both the start-play event and the dialog holding the video button before the
        // title is compared.
        runUntil(() -> reported("b_dp_start_play") && shownDialogWith(R.id.btn_video) != null);
        assertTrue(shownCash(title) > before);
        assertEquals("play", tracked.get(tracked.size() - 1));

        // Paused and resumed (as around a dialog over the tab), the feed stops and goes on.
        EventBus.getDefault().post(new MessageEvent(1211));
        assertEquals("stop", tracked.get(tracked.size() - 1));
        EventBus.getDefault().post(new MessageEvent(1311));
        assertEquals("play", tracked.get(tracked.size() - 1));
        runUntil(() -> reported("b_dp_video_completion"));
        // Removed because the manager is a singleton that would otherwise keep this listener in
        // later tests.
        AppForegroundManager.getInstance().removeListener(tracker);
    }

    @Test
    public void pagerMovesOnAfterAnAdPageOnlyWithTheAutoFlag() throws Exception {
        DPVideoFragment fragment = show(new DPVideoFragment());
        // Idling lets the feed load its pages before the pager is moved.
        shadowOf(Looper.getMainLooper()).idle();
        VerticalViewPager pager = fragment.getActivity().findViewById(R.id.ttdp_draw_pager);

        RemoteConfig.drawAutoFlag = "s0";
        // On page 4, with the flag at s0, the ad is shown and the pager still sits on page 4 after
        // 8 s of idling.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(reported("b_dp_ad_show"));
        assertEquals(4, pager.getCurrentItem());

        RemoteConfig.drawAutoFlag = "s1";
        // With s1 set, the pager moves on from page 9 to page 10 by itself.
        pager.setCurrentItem(9);
        runUntil(() -> pager.getCurrentItem() == 10);
    }

    @Test
    public void closedTabRunsNoGoldCountdown() throws Exception {
        RemoteConfig.hylIterationFlag = "s0";
        // A mainSsTtl of 1 and a balance of 100 coins are set before the tab is shown, so the gold
        // panel and its countdown come up.
        RemoteConfig.mainSsTtl = 1;
        UserInfoManager.getInstance().addGoldCoins(100);
        View root = show(new DPVideoFragment()).getView();
        TextView goldTime = root.findViewById(R.id.tv_gold_time);
        runUntil(() -> root.findViewById(R.id.rl_gold).getVisibility() == View.VISIBLE);
        closeTab();
        // The text right after closing; three seconds of idling must leave it unchanged, which a
        // running countdown would not.
        String shown = goldTime.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, goldTime.getText().toString());
    }
}
