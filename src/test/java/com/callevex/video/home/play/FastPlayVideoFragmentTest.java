package com.callevex.video.home.play;

import static com.liquid.box.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.customview.TitleView;
import com.callevex.video.home.play.adapter.AnswerVideoAdapter;
import com.callevex.video.home.play.entity.VideoItemEntity;
import com.callevex.video.home.play.itemholder.DrawAdItemHolder;
import com.callevex.video.home.play.itemholder.VideoItemHolder;
import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import cn.jzvd.Jzvd;

import com.liquid.box.message.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.util.ClickThrottle;
import app.util.DialogFactory;
import app.util.RemoteConfig;
import app.util.SharedPrefsUtils;
import app.util.UserInfoManager;
import stubs.server.AppServer;

/** The video tab on the app's own feed, with the server replacement's /game/video. */
@RunWith(RobolectricTestRunner.class)
public class FastPlayVideoFragmentTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        startServer(30, 10);
    }

    /** Rounds of circleSeconds, and the claim opening by itself forceSeconds after the last. */
    private void startServer(int circleSeconds, int forceSeconds) throws Exception {
        server = TestServer.start(settings -> {
            JsonObject game = settings.getAsJsonObject("behaviors_config").getAsJsonObject("game");
            game.addProperty("red_circle_time", circleSeconds);
            game.addProperty("red_reward_forced_time", forceSeconds);
        });
        loadConfigAndAccount(circleSeconds);
    }

    /** Fetches the config and the account of a server with rounds of a second. */
    static void loadConfigAndAccount() throws InterruptedException {
        loadConfigAndAccount(1);
    }

    /** Fetches /config, /behaviors/config and the account, as the start does. */
    static void loadConfigAndAccount(int circleSeconds) throws InterruptedException {
        // A fresh process shows no dialog; earlier tests may leave these statics set.
        DialogFactory.dismissRoundDialogs();
        DialogFactory.morrowShown = false;
        FastPlayVideoFragment.isShowMorrowDialog = false;
        // Values of an earlier test are still in the statics: reset what is waited on.
        RemoteConfig.reviewing = 1;
        RemoteConfig.redCircleTime = 0;
        RemoteConfig.blessingContent = "";
        final boolean[] account = new boolean[1];
        RemoteConfig.requestConfig();
        RemoteConfig.requestBehaviorConfig(null);
        UserInfoManager.getInstance().refreshUserInfo(success -> account[0] = success);
        TestServer.idleUntil(() -> RemoteConfig.reviewing == 0 && RemoteConfig.redCircleTime == circleSeconds
                && !RemoteConfig.blessingContent.isEmpty() && account[0]);
    }

    @After
    public void stopServer() {
        closeTab();
        server.stop();
    }

    private static ActivityController<FragmentActivity> host;

    /** Shows the tab in an activity as the visible page, as the home pager does. */
    static <T extends Fragment> T show(T fragment) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        fragment.setUserVisibleHint(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Ends the tab's activity; the round dialogs are kept in statics that outlive it. */
    static void closeTab() {
        DialogFactory.dismissRoundDialogs();
        if (host != null) {
            host.pause().stop().destroy();
            host = null;
        }
    }

    /** ClickThrottle keeps the last tap in statics, while each test's clock starts over: forget it. */
    static void allowTaps() throws Exception {
        Field clicked = ClickThrottle.class.getDeclaredField("clicked");
        clicked.setAccessible(true);
        clicked.setBoolean(null, false);
    }

    /** Runs the main looper with its clock moving (animations, timers) until condition holds. */
    static Object playerAt(RecyclerView pager, int position) {
        return ((VideoItemHolder) pager.findViewHolderForAdapterPosition(position)).videoLayout.getChildAt(0);
    }

    @Test
    public void feedLoadsABatchAndMoreNearItsEnd() throws Exception {
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        RecyclerView pager = fragment.getView().findViewById(R.id.video_answer_recyclerview);
        TestServer.idleUntil(() -> pager.getAdapter().getItemCount() == 10);
        runUntil(() -> pager.findViewHolderForAdapterPosition(0) instanceof VideoItemHolder);
        assertSame(playerAt(pager, 0), Jzvd.CURRENT_JZVD);

        // The adapter is told of the ten rows a load-more appends.
        List<Integer> inserted = new ArrayList<>();
        pager.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start);
                inserted.add(count);
            }
        });
        pager.smoothScrollToPosition(8);
        runUntil(() -> pager.getAdapter().getItemCount() == 20);
        assertSame(playerAt(pager, 8), Jzvd.CURRENT_JZVD);
        assertEquals(Arrays.asList(10, 10), inserted);
    }

    @Test
    public void theNetworkWatchIsBackAfterAPause() {
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        host.pause().resume();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver == fragment.netReceiver));
    }

    @Test
    public void aViewBuiltAgainTakesTheAdsAfterABatchCameWhileItHadNone() throws Exception {
        RemoteConfig.adVideoLimit = true;
        List<VideoItemEntity> feed = rebuildViewWhileItsAdsArrive(show(new FastPlayVideoFragment()));
        runUntil(() -> feed.size() == 12);
    }

    /**
     * Takes the tab's view away (as a pager does) while its first batch and, five seconds later,
     * that batch's ads arrive; then builds the view again and returns its feed.
     */
    static List<VideoItemEntity> rebuildViewWhileItsAdsArrive(Fragment fragment) throws Exception {
        RecyclerView oldPager = fragment.getView().findViewById(R.id.video_answer_recyclerview);
        FragmentManager fragments = fragment.getParentFragmentManager();
        fragments.beginTransaction().detach(fragment).commitNow();
        runUntil(() -> oldPager.getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        fragments.beginTransaction().attach(fragment).commitNow();
        RecyclerView pager = fragment.getView().findViewById(R.id.video_answer_recyclerview);
        return ((AnswerVideoAdapter) pager.getAdapter()).getData();
    }

    /** The view of that id in a dialog on screen, or null. */
    static View shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        return null;
    }

    static double shownCash(TitleView title) {
        return Double.parseDouble(title.cashView.getText().toString().replace("元", ""));
    }

    @Test
    public void roundsFillWhileTheTabPlaysAndTheClaimRaisesTheTitleBalance() throws Exception {
        roundsThenClaim("s0", R.id.round_view);
    }

    @Test
    public void threeBarStyleFillsAndPaysTheSameWay() throws Exception {
        roundsThenClaim("s1", R.id.red_view);
    }

    private void roundsThenClaim(String roundStyle, int roundViewId) throws Exception {
        server.stop();
        startServer(1, 1);
        RemoteConfig.sszszqFlag = roundStyle;
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        TitleView title = fragment.getView().findViewById(R.id.title_view_top);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(roundViewId).getVisibility());

        // Three rounds of a second each, then the claim opens by itself a second later (over the
        // new user's welcome dialog).
        runUntil(() -> shownDialogWith(R.id.btn_video) != null);
        double afterRounds = shownCash(title);
        assertTrue(afterRounds > 0);

        // With the ad watched, the claim pays at least its smallest video cash (0.1).
        shownDialogWith(R.id.btn_video).performClick();
        runUntil(() -> shownCash(title) >= afterRounds + 0.1 - 0.005);
        assertEquals(UserInfoManager.getInstance().getCash(), shownCash(title), 0.006);
    }

    @Test
    public void bulletStyleShowsTheServersMessagesUntilSwitchedOff() throws Exception {
        RemoteConfig.dmsyFlag = "s1";
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        ViewGroup bullets = fragment.getView().findViewById(R.id.auto_scroll_bullet_view);
        runUntil(() -> bullets.getChildCount() > 0);
        TextView first = bullets.getChildAt(0).findViewById(R.id.tv_desc);
        assertTrue(first.getText().toString().contains("即可提现到微信"));

        allowTaps();
        fragment.getView().findViewById(R.id.checkbox_icon).performClick();
        assertEquals(0, bullets.getChildCount());
        assertFalse(SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true));
    }

    @Test
    public void theTreasureBoxPaysGoldAfterItsAd() throws Exception {
        UserInfoManager.getInstance().addGoldCoins(1000);
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        TextView boxText = fragment.getView().findViewById(R.id.box_time_tv);
        TitleView title = fragment.getView().findViewById(R.id.title_view_top);
        assertEquals("领 取", boxText.getText().toString());

        allowTaps();
        fragment.getView().findViewById(R.id.rl_box).performClick();
        runUntil(() -> shownDialogWith(R.id.tv_btn) != null);
        shownDialogWith(R.id.tv_btn).performClick();
        runUntil(() -> Long.parseLong(title.goldView.getText().toString()) > 1000);
    }

    @Test
    public void drawAdsJoinTheFeedAfterEveryFiveVideosAndStopThePlayer() throws Exception {
        RemoteConfig.adVideoLimit = true;
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        RecyclerView pager = fragment.getView().findViewById(R.id.video_answer_recyclerview);
        List<VideoItemEntity> feed = ((AnswerVideoAdapter) pager.getAdapter()).getData();
        // Five seconds after the batch, the ads (stream_count 0 means every fifth page).
        runUntil(() -> feed.size() == 12);
        assertEquals(VideoItemEntity.SHORT_VIDEO_AD_TYPE, feed.get(5).type);
        assertEquals(VideoItemEntity.SHORT_VIDEO_AD_TYPE, feed.get(11).type);

        pager.smoothScrollToPosition(5);
        runUntil(() -> pager.findViewHolderForAdapterPosition(5) instanceof DrawAdItemHolder);
        runUntil(() -> Jzvd.CURRENT_JZVD == null);
    }

    /** A finger tap on the screen at the middle of target, once the screen is laid out (a guide just added has no size before). */
    static void tapOnScreen(View root, View target) throws InterruptedException {
        runUntil(() -> !root.isLayoutRequested());
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The page switches asked of the home screen. */
    public static class PageSwitches {
        final List<String> pages = new ArrayList<>();

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            if (event.messageCode == 2) pages.add(event.value);
        }
    }

    @Test
    public void withdrawGuideHighlightsTheCashAndLeadsToTheWithdrawTab() throws Exception {
        FastPlayVideoFragment fragment = show(new FastPlayVideoFragment());
        PageSwitches listener = new PageSwitches();
        EventBus.getDefault().register(listener);
        try {
            EventBus.getDefault().post(new MessageEvent(1));
            View screen = fragment.getActivity().getWindow().getDecorView();
            runUntil(() -> screen.findViewById(R.id.iv_guide) != null && screen.findViewById(R.id.rl_desc) != null);
            TitleView title = fragment.getView().findViewById(R.id.title_view_top);
            tapOnScreen(screen, title.getTitleLeftView());
            assertEquals(Collections.singletonList("key_my_page"), listener.pages);
            assertNull(screen.findViewById(R.id.rl_desc));
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
