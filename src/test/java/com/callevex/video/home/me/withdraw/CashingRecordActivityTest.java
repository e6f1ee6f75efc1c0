/*
 * Tests CashingRecordActivity, which lists withdrawal records loaded from the test server. With no
 * withdrawals the adapter ends up empty and the empty panel shows. After a WeChat login, one
 * reward video and a coin withdrawal made directly against the server, the list shows one row with
 * the title, the amount and the success icon, and its tips are hidden.
 */
package com.callevex.video.home.me.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CashingRecordActivityTest {
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void noWithdrawalShowsTheEmptyPanel() throws Exception {
        server = TestServer.start(null);
        CashingRecordActivity activity = Robolectric.buildActivity(CashingRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reviewing_cashing_list);
        // Waits until the adapter is set, which happens once the server answers; reading the count
        // earlier would find no adapter.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_cashing_record).getVisibility());
    }

    @Test
    public void paidWithdrawalShowsAsADoneRow() throws Exception {
        server = TestServer.start(settings -> {
            // A review time of 0 seconds has the server settle the withdrawal at once, so the row
            // below can show the success icon.
            settings.getAsJsonObject("withdraw").addProperty("review_seconds", 0);
            JsonArray gold = new JsonArray();
            // One video pays exactly 3000 coins, which at 10000 coins per yuan is the 0.3 yuan the
            // g1 withdrawal and its row show.
            gold.add(3000);
            gold.add(3000);
            settings.getAsJsonObject("rewards").add("main_ss_gold", gold);
        });
        TestServer.post("http://api.example/user/wx_login", "{\"code\":\"wx\"}");
        TestServer.post("http://api.example/game/public_reward", "{\"type\":\"main_ss\"}");
        // The withdrawal goes straight to the server rather than through a screen; code 1 confirms
        // the server accepted it before the records screen opens.
        assertEquals(1, TestServer.post("http://api.example/behaviors/extract_cash", "{\"type\":\"gold_coin\",\"id\":\"g1\"}").get("code").getAsInt());

        CashingRecordActivity activity = Robolectric.buildActivity(CashingRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.reviewing_cashing_list);
        TestServer.idleUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(View.GONE, activity.findViewById(R.id.no_cashing_record).getVisibility());
        assertEquals("元宝提现", ((TextView) row.findViewById(R.id.tv_withdraw_title)).getText().toString());
        assertEquals("0.3元", ((TextView) row.findViewById(R.id.tv_withdraw_count)).getText().toString());
        assertEquals(R.drawable.withdraw_success, shadowOf(((ImageView) row.findViewById(R.id.withdraw_status_iv)).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, row.findViewById(R.id.layout_tips).getVisibility());
    }
}
