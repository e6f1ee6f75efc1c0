/*
 * Tests the task tab against the in-process server, whose task t3 is edited to need one chest, so
 * a single chest opening completes it. Before each test the server starts, the click throttle's
 * static flag is cleared by reflection, and the fragment is committed into a bare activity and
 * waited on until its adapter has rows. openChest taps the chest button and waits for both a
 * higher gold balance and a started countdown text; the tests build on that state to check the
 * remaining count, a second tap, claiming the finished task, and timers running after the fragment
 * is removed.
 */
package com.callevex.video.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import app.util.ClickThrottle;
import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TaskFragmentTest {
    private AppServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void showTab() throws Exception {
        // The chest task needs one chest instead of five.
        server = TestServer.start(s -> {
            // The edit runs on the settings JSON before the server is built, so the app downloads
            // the changed term.
            for (JsonElement task : s.getAsJsonArray("tasks")) {
                if (task.getAsJsonObject().get("task_id").getAsString().equals("t3")) {
                    task.getAsJsonObject().getAsJsonObject("term").addProperty("total_ss_count", 1);
                }
            }
        });
        // The clock starts again in each test, so an earlier test's tap would throttle this one's.
        Field clicked = ClickThrottle.class.getDeclaredField("clicked");
        clicked.setAccessible(true);
        // The field is static, so it is set with a null target.
        clicked.setBoolean(null, false);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TaskFragment()).commitNow();
        list = activity.findViewById(R.id.recycler_task);
        // The task list loads asynchronously, so the test waits until the adapter holds at least
        // one row.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /**
     * A 2000-pixel-high layout gives every one of the five rows a view holder; rows left below a
     * shorter layout would give null here.
     */
    private TextView row(int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void openChest() throws Exception {
        // The gold balance is taken before the tap so the wait can see the payout; a non-empty
        // tv_reward_time means the countdown has started.
        long gold = UserInfoManager.getInstance().getGoldCoins();
        activity.findViewById(R.id.ib_task_btn).performClick();
        TestServer.idleUntil(() -> UserInfoManager.getInstance().getGoldCoins() > gold && text(R.id.tv_reward_time).length() > 0);
    }

    @Test
    public void taskListLoadsIntoTheAdapter() {
        // Four tasks and the next-level row, which names the rounds still wanted by "领取1次红包".
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 4 is the next-level row that follows the four tasks.
        assertEquals("领取“累计转圈1次”任务后解锁新任务", row(4, R.id.tv_next_desc).getText().toString());
        assertEquals("领取1次红包", row(0, R.id.tv_task_title).getText().toString());
        assertEquals("x0.1元", row(0, R.id.tv_reward_num).getText().toString());
        assertEquals("/1", row(0, R.id.tv_progress_all).getText().toString());
        assertEquals("今日剩余20次，看视频领取", text(R.id.tv_coin_count).getText().toString());
    }

    @Test
    public void chestPaysOnceThenCountsDown() throws Exception {
        openChest();
        // One opening takes the remaining count from 20 to 19.
        assertEquals("今日剩余19次，看视频领取", text(R.id.tv_coin_count).getText().toString());
        assertTrue(text(R.id.tv_reward_time).getText().toString().endsWith("后恢复"));
        long gold = UserInfoManager.getInstance().getGoldCoins();
        // One second on the looper clock, still inside the countdown, so the second tap must pay
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.ib_task_btn).performClick();
        // An always-true condition still idles the looper once, so replies to the tap are handled
        // before the checks.
        TestServer.idleUntil(() -> true);
        assertEquals(gold, UserInfoManager.getInstance().getGoldCoins());
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(((TextView) toast.getView().findViewById(R.id.tv_desc)).getText().toString().contains("领取宝箱奖励"));
    }

    @Test
    public void claimingAFinishedTaskRaisesTheBalance() throws Exception {
        openChest();
        // Position 2 is the task whose progress the single chest opening brought to 1.
        assertEquals("1", row(2, R.id.tv_progress).getText().toString());
        double cash = UserInfoManager.getInstance().getCash();
        row(2, R.id.ib_task_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The claim button opens a dialog, and the reward is taken through its tv_only_cash
        // button.
        dialog.findViewById(R.id.tv_only_cash).performClick();
        // A claimed task leaves the list, so five rows become four.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // Cash rises by 0.05; the 1e-9 tolerance absorbs double rounding in the subtraction.
        assertEquals(0.05, UserInfoManager.getInstance().getCash() - cash, 1e-9);
        assertNotEquals("开启5次宝箱", row(2, R.id.tv_task_title).getText().toString());
    }

    @Test
    public void timersEndWithTheTabsView() throws Exception {
        openChest();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Removing the fragment destroys its view while its timers may still be pending.
        fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
        // The coin flight ends after 2.5 s and the chest countdown after 60 s, the view gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }
}
