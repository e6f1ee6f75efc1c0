/*
 * Tests PersonFragment's withdraw dashboard against the test server, with each test editing the
 * server settings through the Consumer it passes to TestServer.start. Most tests sign in, earn
 * coins by posting one reward video and call openTab. openTab attaches the fragment, marks it
 * visible and waits until the coin grid has items, and it sets the shared root field that every
 * later view lookup reads. The cases cover grid sizes and balance text, the login dialog for
 * accounts without WeChat, the withdrawal dialog and its record, a gold list that shrinks on
 * reload, the pulse animation count, and showing the fragment before its view exists while
 * offline.
 */
package com.callevex.video.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.me.withdraw.CashingRecordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {
    private AppServer server;
    /**
     * The fragment's view from the latest openTab call; pick and the assertions read from it, so
     * they need openTab to run first.
     */
    private View root;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Server settings where a new device has nothing and each reward video pays exactly this many coins. */
    private static Consumer<JsonObject> videoPays(int coins) {
        // The range is [coins, coins], so its low and high bounds match and a video pays a fixed
        // amount; with 25000 one video gives the 25000 coins the dashboard later shows as 2.50万.
        return settings -> {
            JsonArray range = new JsonArray();
            range.add(coins);
            range.add(coins);
            settings.getAsJsonObject("rewards").add("main_ss_gold", range);
            TestServer.withoutNewUserReward(settings);
        };
    }

    /** A WeChat user who has watched one reward video. */
    private static void signInAndWatchAVideo() throws Exception {
        TestServer.post("http://api.example/user/wx_login", "{\"code\":\"wx\"}");
        TestServer.post("http://api.example/game/public_reward", "{\"type\":\"main_ss\"}");
        // Refreshes the local account so the coins earned on the server are in UserInfoManager
        // before the fragment reads them.
        TestServer.refreshAccount();
    }

    /** Shows the withdraw tab as the tab host does and waits for the dashboard. */
    private PersonFragment openTab() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonFragment fragment = new PersonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marking the fragment visible, as the tab host does, makes it load the dashboard; the
        // shrink test calls this again to reload.
        fragment.setUserVisibleHint(true);
        root = fragment.getView();
        RecyclerView gold = root.findViewById(R.id.grid_golding);
        // The coin grid fills only once the server's answer arrives, so the looper runs until it
        // has items.
        TestServer.idleUntil(() -> gold.getAdapter().getItemCount() > 0);
        return fragment;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardFillsBothGridsFromTheBalance() throws Exception {
        server = TestServer.start(videoPays(25000));
        signInAndWatchAVideo();
        openTab();

        // Neither test setting touches the withdraw lists, so these counts are the server's
        // default 6 cash amounts and 3 coin amounts.
        assertEquals(6, ((RecyclerView) root.findViewById(R.id.grid_cashing)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) root.findViewById(R.id.grid_golding)).getAdapter().getItemCount());
        // 25000 coins show as 25000 / 10000 = 2.50万, and since the balance converts at 10000 coins
        // per yuan, the same balance reads =2.50.
        assertEquals("2.50万", text(root, R.id.tv_gold));
        assertEquals("=2.50", text(root, R.id.tv_gold_2));
        // No cash yet, so the server's enter_tag picks the first coin amount and its tip is full.
        assertEquals(View.GONE, root.findViewById(R.id.rl_cash_tip).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_gold_tip).getVisibility());
        assertEquals("100.0%", text(root, R.id.tv_gold_progress));
    }

    @Test
    public void withdrawWithoutAWeChatAccountOpensTheLoginDialog() throws Exception {
        server = TestServer.start(null);
        // A local logout without signing in leaves no WeChat account, so tapping withdraw must
        // show the WeChat login dialog.
        UserInfoManager.getInstance().logout(false);
        openTab();
        root.findViewById(R.id.tv_cashing).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertNotNull(login.findViewById(R.id.ib_wx_login_btn));
        login.dismiss();

        // After the refresh the account is a guest from the server, which still has no WeChat, so
        // a second tap must bring up the same dialog.
        TestServer.refreshAccount();
        assertTrue(UserInfoManager.getInstance().isGuest());
        root.findViewById(R.id.tv_cashing).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ib_wx_login_btn));
    }

    @Test
    public void twentyFiveThousandCoinsAreEnoughForTwoAndAHalfYuan() throws Exception {
        // Replaces the coin items with one 2.5-yuan item whose count is 0; at 10000 coins per yuan
        // it costs 25000, exactly the balance from one video.
        server = TestServer.start(videoPays(25000).andThen(settings -> {
            JsonArray items = new JsonArray();
            JsonObject item = new JsonObject();
            item.addProperty("id", "g25");
            item.addProperty("amount", 2.5);
            item.addProperty("count", 0);
            items.add(item);
            settings.getAsJsonObject("withdraw").getAsJsonObject("gold_coin").add("items", items);
        }));
        signInAndWatchAVideo();
        openTab();
        RecyclerView gold = root.findViewById(R.id.grid_golding);
        // Picks the only item before tapping withdraw, so the dialog concerns this 2.5 amount.
        gold.findViewHolderForAdapterPosition(0).itemView.performClick();
        root.findViewById(R.id.tv_cashing).performClick();

        // The amount is used up (status 0), so the description dialog tells whether the balance is enough.
        View background = ShadowDialog.getLatestDialog().findViewById(R.id.iv_bg);
        assertEquals(R.drawable.with_tip_title_bg2, shadowOf(background.getBackground()).getCreatedFromResId());
    }

    @Test
    public void withdrawalLowersTheBalanceAndShowsInTheRecords() throws Exception {
        server = TestServer.start(videoPays(25000));
        signInAndWatchAVideo();
        openTab();
        root.findViewById(R.id.tv_cashing).performClick();
        // With no pick on the grid, the amount chosen by enter_tag is withdrawn: 25000 - 22000 =
        // 3000 coins, which is the 0.3 yuan the record row shows.
        TestServer.idleUntil(() -> UserInfoManager.getInstance().getGoldCoins() == 22000);
        // The header text updates after the balance does, so it gets its own wait.
        TestServer.idleUntil(() -> text(root, R.id.tv_gold).equals("2.20万"));

        // A new records screen loads from the server, so the withdrawal made above must show as
        // one row under review.
        CashingRecordActivity records = Robolectric.buildActivity(CashingRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.reviewing_cashing_list);
        TestServer.idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("元宝提现", text(row, R.id.tv_withdraw_type));
        assertEquals("0.3元", text(row, R.id.tv_withdraw_num));
        assertEquals("审核中", text(row, R.id.tv_withdraw_status));
    }

    @Test
    public void aShorterGoldListOnReloadKeepsThePageAndAWithdrawTapHarmless() throws Exception {
        // A one-element array lets the lambda hand out the settings object; the test edits it
        // later and relies on the server reading that same object on the reload.
        JsonObject[] settings = new JsonObject[1];
        server = TestServer.start(edit -> {
            TestServer.withoutNewUserReward(edit);
            settings[0] = edit;
        });
        TestServer.post("http://api.example/user/wx_login", "{\"code\":\"wx\"}");
        TestServer.refreshAccount();
        PersonFragment fragment = openTab();
        RecyclerView gold = root.findViewById(R.id.grid_golding);
        // Picks the third amount so that the picked index lies beyond the list once the list
        // shrinks to one item.
        pick(R.id.grid_golding, 2);

        // No coins, so no enter_tag: the third amount stays picked while the list shrinks to one.
        JsonArray items = settings[0].getAsJsonObject("withdraw").getAsJsonObject("gold_coin").getAsJsonArray("items");
        // With [a, b, c], remove(2) then remove(1) leaves [a]; the other order would call
        // remove(2) on a two-item array and throw.
        items.remove(2);
        items.remove(1);
        // Marking the fragment visible again makes it reload the amounts from the edited settings.
        fragment.setUserVisibleHint(true);
        TestServer.idleUntil(() -> gold.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, root.findViewById(R.id.layout_net_empty).getVisibility());
        root.findViewById(R.id.tv_cashing).performClick();
        // getLatestDialog stays null because no dialog has opened in this test, so the tap with
        // the out-of-range pick opened none.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Taps an amount of a grid and lets the grids lay out again. */
    private void pick(int grid, int position) {
        ((RecyclerView) root.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling for 100 ms runs the work the click posted, so the grids have laid out again
        // before the next pick or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void theWithdrawHandPulsesOnceHoweverOftenAmountsArePicked() throws Exception {
        // Unlike videoPays, this keeps the new-user reward and sets its cash to 0.3, the amount of
        // the cash item picked below.
        server = TestServer.start(edit -> edit.getAsJsonObject("rewards").getAsJsonObject("new_user_reward").addProperty("cash", 0.3));
        PersonFragment fragment = openTab();
        // From here frames run only as the clock moves, so a started pulse stays counted.
        ShadowChoreographer.setPaused(true);
        // Counts animations already running elsewhere, so the assertions compare by difference
        // from this baseline.
        int others = AnimationHandler.getAnimationCount();

        // A coin amount picked: the unpicked 0.3 cash item's own hand pulses, once.
        pick(R.id.grid_golding, 0);
        // A second pick in a row checks that re-picking does not start another pulse.
        pick(R.id.grid_golding, 1);
        assertEquals(others + 1, AnimationHandler.getAnimationCount());
        // The 0.3 item picked: its hand stops and the page's pulses, once.
        pick(R.id.grid_cashing, 0);
        pick(R.id.grid_cashing, 0);
        assertEquals(others + 1, AnimationHandler.getAnimationCount());

        // Removing the fragment must end its pulse and bring the count back to the baseline.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertEquals(others, AnimationHandler.getAnimationCount());
    }

    @Test
    public void shownBeforeItsViewWhileOfflineDoesNotCrash() throws Exception {
        server = TestServer.start(null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A null active network makes the device appear offline to the fragment.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PersonFragment fragment = new PersonFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        fragment.setUserVisibleHint(true);
        // Raising the cap to RESUMED creates the view after the hint; the test passes if this and
        // the hint throw nothing.
        activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        assertNotNull(fragment.getView());
    }
}
