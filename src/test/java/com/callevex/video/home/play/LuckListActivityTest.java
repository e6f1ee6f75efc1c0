/*
 * Drives the lucky-day list against a server whose first level is reached at once and pays a
 * chosen amount, with the new-user reward removed so the balance starts at zero. One test claims
 * through the first row and sees the balance rise and a countdown appear. The other claims
 * beforehand through the server. It then checks that the countdown, after two rebinds and a day of
 * clock time, raises exactly one refresh, and that the row then ends the activity. The test
 * instance is itself the EventBus subscriber. It is registered only in the second test and taken
 * off the bus after each test.
 */
package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;
import com.liquid.box.message.PersonRefreshMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LuckListActivityTest {
    private AppServer server;
    /**
     * Counts only PersonRefreshMessageEvent with code 8.
     */
    private int refreshes;

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /** Level 1 is reached at once and pays cash yuan, on a balance that starts empty. */
    private void startServer(double cash) throws Exception {
        server = TestServer.start(settings -> {
            JsonObject level = settings.getAsJsonObject("lucky_day").getAsJsonArray("levels").get(0).getAsJsonObject();
            level.addProperty("reach", 0);
            level.addProperty("cash", cash);
            TestServer.withoutNewUserReward(settings);
        });
    }

    private static TextView text(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private static void click(RecyclerView list, int row) {
        // Moves the clock a second before every click, so the rows are bound and a prior tap is
        // far enough back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text(list, row, R.id.tv_withdraw).performClick();
    }

    @Subscribe
    public void onRefresh(PersonRefreshMessageEvent event) {
        refreshes += event.code == 8 ? 1 : 0;
    }

    @Test
    public void claimRaisesTheBalanceAndOpensTheWithdrawCountdown() throws Exception {
        startServer(0.1);
        TestServer.refreshAccount();
        // A zero balance shows the new-user reward is really gone, so any later cash comes from
        // the claim.
        assertEquals(0.0, UserInfoManager.getInstance().getCash(), 0);
        LuckListActivity activity = Robolectric.buildActivity(LuckListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.luck_list);
        // Three rows; row 0 starts at 0 progress and row 1 needs 20.
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("0", text(list, 0, R.id.progress).getText().toString());
        assertEquals("/20", text(list, 1, R.id.total_progress).getText().toString());

        // Row 1 is not reached yet, so its click only gives a toast saying 20 more videos are
        // needed.
        click(list, 1);
        assertEquals("今天再看20个视频即可领取", ShadowToast.getTextOfLatestToast());

        click(list, 0);
        TestServer.idleUntil(() -> UserInfoManager.getInstance().getCash() == 0.1
                && text(list, 0, R.id.tv_time).getVisibility() == View.VISIBLE);
        // Accepts a countdown of about one day, 23 or 24 hours, with minutes and seconds from 00
        // to 59.
        assertTrue(text(list, 0, R.id.tv_time).getText().toString().matches("2[34]:[0-5]\\d:[0-5]\\d"));
    }

    @Test
    public void countdownEndsOnceAfterRebindsAndTheRowLeadsToTheWithdrawTab() throws Exception {
        startServer(100);
        // Claims level 0 on the server before the activity opens, so row 0 shows the countdown
        // right away. A code of 1 is the expected answer.
        assertEquals(1, TestServer.post("http://api.example/reward/lucky_day", "{\"level\":\"0\"}").get("code").getAsInt());
        LuckListActivity activity = Robolectric.buildActivity(LuckListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.luck_list);
        TestServer.idleUntil(() -> list.getChildCount() == 3);
        assertEquals(View.VISIBLE, text(list, 0, R.id.tv_time).getVisibility());

        // Registered only now, so the count covers just what follows.
        EventBus.getDefault().register(this);
        // Two rebinds start the countdown again. One refresh after a day and two seconds shows the
        // earlier bindings' timers do not fire too.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24).plusSeconds(2));
        assertEquals(1, refreshes);

        // Once the countdown has ended, the row's click finishes the activity.
        click(list, 0);
        assertTrue(activity.isFinishing());
    }
}
