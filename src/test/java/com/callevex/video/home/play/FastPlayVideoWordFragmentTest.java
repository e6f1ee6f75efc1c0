/*
 * Runs the word-collecting video tab against a local test server set up before each test with
 * two-second rounds, a claim that never opens by itself during a test, blessing flag s1, and
 * weights that always give the second word. Each test shows a new fragment through the shared show
 * helper, then drives the main looper with runUntil until the screen reaches the expected state.
 * Results are checked against RemoteConfig, UserInfoManager or the server's own answers.
 * collectTwoRoundsWords must run before any step that needs collected words, because the first
 * word can only be taken through the guide overlay. Teardown closes the tab before it stops the
 * server.
 */
package com.callevex.video.home.play;

import static com.liquid.box.TestServer.runUntil;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.rebuildViewWhileItsAdsArrive;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.show;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.shownCash;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.shownDialogWith;
import static com.callevex.video.home.play.FastPlayVideoFragmentTest.tapOnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callevex.video.customview.RoundView;
import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;
import com.liquid.box.message.LottieRedMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.util.RemoteConfig;
import app.util.UserInfoManager;
import stubs.server.AppServer;

/** The word-collecting video tab (blessing flag s1) on the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FastPlayVideoWordFragmentTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(settings -> {
            JsonObject behaviors = settings.getAsJsonObject("behaviors_config");
            // Rounds of two seconds: the next round draws its word (and counts it) only after a
            // tapped word's one-second flight to the grid has shown the count before it.
            behaviors.getAsJsonObject("game").addProperty("red_circle_time", 2);
            // Six hundred seconds is far longer than any test runs, so a claim here opens only
            // when the round view is clicked.
            behaviors.getAsJsonObject("game").addProperty("red_reward_forced_time", 600);
            behaviors.getAsJsonObject("flag_data").addProperty("blessing_flag", "s1");
            // A claim's word is the second, the one a new user's rounds give too.
            JsonArray weights = new JsonArray();
            // Weights 0, 1, 0, 0 leave a chance only for the word at index 1, so every claim draws
            // the second of the four words.
            for (int weight : new int[]{0, 1, 0, 0}) weights.add(weight);
            behaviors.getAsJsonObject("game").getAsJsonObject("blessing").add("random_weight", weights);
        });
        // The wait inside ends only when RemoteConfig.redCircleTime equals the argument, so this
        // must stay equal to the red_circle_time of 2 set above.
        FastPlayVideoFragmentTest.loadConfigAndAccount(2);
    }

    @After
    public void stopServer() {
        FastPlayVideoFragmentTest.closeTab();
        server.stop();
    }

    /**
     * Reads by child index, which matches the word's position only while every cell is on screen,
     * as in the four-cell grid.
     */
    private static String cell(RecyclerView grid, int index, int id) {
        return ((TextView) grid.getChildAt(index).findViewById(id)).getText().toString();
    }


    /** Taps the words of the first two rounds as they fly in word (looked up before the grid's cells, whose words share its id). */
    private static void collectTwoRoundsWords(FastPlayVideoWordFragment fragment, TextView word) throws Exception {
        RecyclerView grid = fragment.getView().findViewById(R.id.recycler_word);
        // The first round's word: a new user always gets the second one, and collects it by
        // tapping it through the guide laid over the screen.
        View screen = fragment.getActivity().getWindow().getDecorView();
        // The guide must be up before the tap, because the first word is collected through it.
        runUntil(() -> screen.findViewById(R.id.rl_desc) != null);
        // substring(1, 2) is the second character, so for a content of ABCD the word shown must be
        // B.
        assertEquals(RemoteConfig.blessingContent.substring(1, 2), word.getText().toString());
        // The touch goes through the decor view at the word's centre, so the guide overlay handles
        // it the way it would handle a finger.
        tapOnScreen(screen, word);
        // Waits for both the guide's removal and the second cell's count of 1/1, which shows the
        // flight to the grid has ended.
        runUntil(() -> screen.findViewById(R.id.rl_desc) == null && "1/1".equals(cell(grid, 1, R.id.tv_count)));
        // The second round's word is tapped directly.
        runUntil(() -> word.getVisibility() == View.VISIBLE);
        word.performClick();
        runUntil(() -> word.getVisibility() == View.GONE);
    }

    /** The word counts as the round's reward answer leaves them, taken when its words are announced. */
    public static class ClaimedWords {
        /**
         * Stays null until the first event with messageCode 2, and the test waits on that.
         */
        int[] counts;

        @Subscribe
        public void onMessageEvent(LottieRedMessageEvent event) {
            UserInfoManager user = UserInfoManager.getInstance();
            // Takes a snapshot of all four counters when the words are announced, before later
            // events can change them.
            if (event.messageCode == 2) {
                counts = new int[]{user.getWordCount1(), user.getWordCount2(), user.getWordCount3(), user.getWordCount4()};
            }
        }
    }

    @Test
    public void aClaimedRoundLeavesEachWordAtTheServersCount() throws Exception {
        FastPlayVideoWordFragment fragment = show(new FastPlayVideoWordFragment());
        collectTwoRoundsWords(fragment, fragment.getView().findViewById(R.id.tv_word));
        // The third round fills the round; a click on it opens the claim, whose word comes with the ad.
        TextView rounds = fragment.getView().findViewById(R.id.tv_round_count);
        // 3/3 means the round is full, so a click can open the claim.
        runUntil(() -> "3/3".equals(rounds.getText().toString()));
        ((RoundView) fragment.getView().findViewById(R.id.round_view)).onRoundClick();
        runUntil(() -> shownDialogWith(R.id.btn_video) != null);
        // The subscriber is registered only around the claim's click, so it catches that claim's
        // announcement only. The finally block takes it off the default bus even if the wait
        // fails.
        ClaimedWords claimed = new ClaimedWords();
        EventBus.getDefault().register(claimed);
        try {
            shownDialogWith(R.id.btn_video).performClick();
            runUntil(() -> claimed.counts != null);
        } finally {
            EventBus.getDefault().unregister(claimed);
        }

        // Asks the server directly for the account. Each of the four blessing_count entries must
        // equal the counter the app held when it announced the words.
        JsonArray server = TestServer.post("https://api.example/user/info", null).getAsJsonObject("data").getAsJsonArray("blessing_count");
        for (int i = 0; i < 4; i++) {
            assertEquals(server.get(i).getAsInt(), claimed.counts[i]);
        }
    }

    @Test
    public void roundsDrawWordsThatAreCollectedAndAFullSetPays() throws Exception {
        FastPlayVideoWordFragment fragment = show(new FastPlayVideoWordFragment());
        View view = fragment.getView();
        RecyclerView grid = view.findViewById(R.id.recycler_word);
        TextView word = view.findViewById(R.id.tv_word);
        // Four cells means the grid shows every word of the content.
        runUntil(() -> grid.getChildCount() == 4);
        String content = RemoteConfig.blessingContent;
        // Cell i shows character i of the content. For ABCD, cell 2 shows C.
        for (int i = 0; i < 4; i++) {
            assertEquals(content.substring(i, i + 1), cell(grid, i, R.id.tv_word));
        }
        collectTwoRoundsWords(fragment, word);

        // Its cash flies to the title's cash icon.
        TextView flyingCash = view.findViewById(R.id.tv_word_cash_anim);
        View cashImg = view.findViewById(R.id.cash_img);
        // GONE alone could be the state before any flight. The y having moved from 0 shows a
        // flight has run.
        runUntil(() -> flyingCash.getVisibility() == View.GONE && flyingCash.getY() != 0);
        // The cash lands 20 pixels below the top of the cash icon, within half a pixel.
        assertEquals(cashImg.getTop() + 20, flyingCash.getY(), 0.5);

        // The words still missing come from the words dialog, one ad each.
        view.findViewById(R.id.rl_word).performClick();
        // The dialog's list shares the recycler_word id with the tab's grid, so it is looked up
        // from the dialog's own root view.
        RecyclerView list = (RecyclerView) shownDialogWith(R.id.rl_reward).getRootView().findViewById(R.id.recycler_word);
        runUntil(() -> list.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            // Only the words still at 0/1 get an ad. Each one is awaited at 1/1 before the next
            // row is clicked.
            if ("0/1".equals(cell(list, i, R.id.tv_count))) {
                final int row = i;
                list.getChildAt(i).findViewById(R.id.tv_btn).performClick();
                runUntil(() -> "1/1".equals(cell(list, row, R.id.tv_count)));
            }
        }
        TitleView title = view.findViewById(R.id.title_view_top);
        double before = shownCash(title);
        // The earlier taps set ClickThrottle's static flag. Without this reset, the reward tap
        // could be dropped.
        FastPlayVideoFragmentTest.allowTaps();
        shownDialogWith(R.id.rl_reward).performClick();
        // A full set pays at least 0.3. The 0.005 margin allows for the displayed cash being
        // rounded.
        runUntil(() -> shownCash(title) >= before + 0.3 - 0.005);
        // After paying, a new set begins: the content changes, and the grid's first cell shows the
        // new first character.
        runUntil(() -> !content.equals(RemoteConfig.blessingContent)
                && RemoteConfig.blessingContent.substring(0, 1).equals(cell(grid, 0, R.id.tv_word)));
    }

    @Test
    public void aCashAndGoldRewardBeforeAnyWordFliesCashIcons() throws Exception {
        FastPlayVideoWordFragment fragment = show(new FastPlayVideoWordFragment());
        ViewGroup flying = fragment.getView().findViewById(R.id.rl_cash_anim);
        // The event carries code 1, cash 0.3 and gold 100. The first flying icon is added at once,
        // so it is checked without idling.
        EventBus.getDefault().post(new LottieRedMessageEvent(1, 0.3, 100L));
        assertTrue(flying.getChildAt(0) instanceof ImageView);
        // The icons leave one by one over 1.2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void aViewBuiltAgainTakesTheAdsAfterABatchCameWhileItHadNone() throws Exception {
        // With adVideoLimit set, ads join the batch later, and the feed grows from 10 rows to 12.
        RemoteConfig.adVideoLimit = true;
        List<VideoItemEntity> feed = rebuildViewWhileItsAdsArrive(show(new FastPlayVideoWordFragment()));
        runUntil(() -> feed.size() == 12);
    }

    @Test
    public void afterAFeedErrorTheSpinnerStopsAndRetryLoads() throws Exception {
        // The server is down before the tab is shown, so the first feed request fails.
        server.stop();
        FastPlayVideoWordFragment fragment = show(new FastPlayVideoWordFragment());
        View view = fragment.getView();
        SwipeRefreshLayout spinner = view.findViewById(R.id.swipeRefresh);
        runUntil(() -> view.findViewById(R.id.network_error_layout).getVisibility() == View.VISIBLE);
        // The error must also stop the pull-to-refresh spinner, not just show the error layout.
        assertFalse(spinner.isRefreshing());

        // A new server with default settings. Retry must then load a full batch of ten.
        server = TestServer.start(null);
        view.findViewById(R.id.tv_retry).performClick();
        RecyclerView pager = view.findViewById(R.id.video_answer_recyclerview);
        runUntil(() -> pager.getAdapter().getItemCount() == 10);
        assertTrue(view.findViewById(R.id.network_error_layout).getVisibility() != View.VISIBLE);
    }
}
