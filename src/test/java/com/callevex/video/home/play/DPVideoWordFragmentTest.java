/*
 * Tests DPVideoWordFragment, the word-collecting video tab, with the helpers from
 * FastPlayVideoFragmentTest. Setup starts the server with red_circle_time at 1 and blessing_flag
 * at s1, loads config and account, and checks that the four-character blessing content arrived;
 * teardown closes the tab and stops the server. The tests post LottieRedMessageEvent through
 * EventBus to drive the word toast and the flying cash copies. They also check the word grid, a
 * full grid for a first-level user, and that a closed tab stops its countdown and any pending cash
 * flight.
 */
package com.callevex.video.home.play;

import static com.callevex.video.home.play.FastPlayVideoFragmentTest.closeTab;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.loadConfigAndAccount;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.show;
import static com.liquid.box.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.entity.BlessingEntity;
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
import java.util.Collections;

import app.util.RemoteConfig;
import app.util.UserInfoManager;
import stubs.server.AppServer;

/** The word-collecting video tab on the content SDK's draw feed (blessing flag s1). */
@RunWith(RobolectricTestRunner.class)
public class DPVideoWordFragmentTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(settings -> {
            JsonObject behaviors = settings.getAsJsonObject("behaviors_config");
            behaviors.getAsJsonObject("game").addProperty("red_circle_time", 1);
            behaviors.getAsJsonObject("flag_data").addProperty("blessing_flag", "s1");
        });
        loadConfigAndAccount();
        // The word grid is built from this content, so setup stops here if the setting did not
        // reach RemoteConfig.
        assertEquals("福寿安康", RemoteConfig.blessingContent);
    }

    @After
    public void stopServer() {
        closeTab();
        server.stop();
    }

    @Test
    public void fourWordsInOrderAndTheFourthOneIsShownForItsId() throws Exception {
        DPVideoWordFragment fragment = show(new DPVideoWordFragment());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_word);
        // One child for each character of the four-character content, read in order below.
        assertEquals(4, grid.getChildCount());
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            words.append(((TextView) grid.getChildAt(i).findViewById(R.id.tv_word)).getText());
        }
        assertEquals("福寿安康", words.toString());

        // An entity with id 4 and count 1 names the fourth word, so the toast must show the fourth
        // character of the content.
        BlessingEntity fourth = new BlessingEntity();
        fourth.setId(4);
        fourth.setCount(1);
        EventBus.getDefault().post(new LottieRedMessageEvent(2, 0, Collections.singletonList(fourth), 1));
        assertEquals("康", ((TextView) fragment.getView().findViewById(R.id.tv_toast_word)).getText().toString());
    }

    @Test
    public void cashAndGoldTaskBeforeAnyWordRewardFliesItsCopiesOff() throws Exception {
        DPVideoWordFragment fragment = show(new DPVideoWordFragment());
        RelativeLayout flying = fragment.getView().findViewById(R.id.rl_cash_anim);
        // Posted before any word reward, this event adds 10 copies to the flying layout at once,
        // and runUntil waits until every copy has flown off and been removed.
        EventBus.getDefault().post(new LottieRedMessageEvent(1, 0.02, 100));
        assertEquals(10, flying.getChildCount());
        runUntil(() -> flying.getChildCount() == 0);
    }

    @Test
    public void fullGridOfAFirstLevelUserLeavesThePageVisible() throws Exception {
        UserInfoManager user = UserInfoManager.getInstance();
        // Level 0 with every word count at blessingLimit is a full grid for a first-level user;
        // after idling, the page must still be the visible one.
        user.setBlessingLevel(0);
        user.setWordCount1(RemoteConfig.blessingLimit);
        user.setWordCount2(RemoteConfig.blessingLimit);
        user.setWordCount3(RemoteConfig.blessingLimit);
        user.setWordCount4(RemoteConfig.blessingLimit);
        DPVideoWordFragment fragment = show(new DPVideoWordFragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getUserVisibleHint());
    }

    @Test
    public void closedTabRunsNoGoldCountdownAndNoPendingCashFlight() throws Exception {
        // A mainSsTtl of 1 and 100 coins bring up the gold panel and its countdown while the tab
        // is shown.
        RemoteConfig.mainSsTtl = 1;
        UserInfoManager.getInstance().addGoldCoins(100);
        View root = show(new DPVideoWordFragment()).getView();
        TextView goldTime = root.findViewById(R.id.tv_gold_time);
        // A round ends after a second: its word flies at once and its cash 3 s later.
        runUntil(() -> root.findViewById(R.id.rl_gold).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.tv_word).getVisibility() == View.VISIBLE);
        closeTab();
        String shown = goldTime.getText().toString();
        // Four seconds runs past the 3 s cash delay, so a flight still pending from the finished
        // round would have shown tv_word_cash_anim by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(shown, goldTime.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.tv_word_cash_anim).getVisibility());
    }
}
