/*
 * Tests LotteryScratchActivity against a local AppServer. A card number is taken from the server's
 * scratch card list, and the activity is opened for it. Both scratch layers are rubbed away with
 * synthetic touch events, and the resulting toast is compared with the change in the account. A
 * local receiver counts update_home broadcasts, to check that the prize is submitted once and that
 * finishing the activity adds none. scratch and latestToast are static helpers.
 */
package com.callevex.video.home.joy;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LotteryScratchActivityTest {
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = TestServer.start(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Drags a finger over the whole view, row by row. */
    static void scratch(View view) {
        long t = SystemClock.uptimeMillis();
        // All events share time t. Moves step 20 px along each row with inclusive bounds, so the
        // right and bottom edges are reached too. For example, a 100 by 40 view gets moves at x 0
        // to 100 for y 0, 20 and 40.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= view.getHeight(); y += 20) {
            for (int x = 0; x <= view.getWidth(); x += 20) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, view.getWidth(), view.getHeight(), 0));
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null while no toast has been shown, otherwise the text of the custom view's
        // toast_text.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void scratchingBothLayersSubmitsOnceAndShowsTheJudgedPrize() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final int[] updates = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("update_home"));
        // The account is refreshed before the starting gold and cash are read, so the later
        // differences count only this card's prize.
        TestServer.refreshAccount();
        long gold0 = UserInfoManager.getInstance().getGoldCoins();
        double cash0 = UserInfoManager.getInstance().getCash();
        String cardNum = TestServer.post("http://api.example/lottery/scratch_card_list", null).getAsJsonObject("data")
                .getAsJsonArray("scratch_card_info").get(1).getAsJsonObject().get("card_num").getAsString();

        // reward 5 with reward_type gold is what tv_reward is expected to show as 5金币.
        Intent intent = new Intent(app, LotteryScratchActivity.class).putExtra("card_num", cardNum).putExtra("reward", 5).putExtra("reward_type", "gold");
        LotteryScratchActivity activity = Robolectric.buildActivity(LotteryScratchActivity.class, intent).setup().get();
        TextView reward = activity.findViewById(R.id.tv_reward);
        // The reward text is filled in later, so it is polled until it is not empty.
        TestServer.idleUntil(() -> reward.getText().length() > 0);
        assertEquals("5金币", reward.getText().toString());

        View top = activity.findViewById(R.id.scratch_top);
        View bottom = activity.findViewById(R.id.scratch_bottom);
        scratch(top);
        assertEquals(View.GONE, top.getVisibility());
        scratch(bottom);
        // The bottom layer is scratched a second time; the single update_home count below shows
        // the extra pass submits nothing more.
        scratch(bottom);
        assertEquals(View.GONE, bottom.getVisibility());
        TestServer.idleUntil(() -> latestToast() != null && latestToast().startsWith("+"));
        // The prize toast starts with a plus sign; the account is refreshed after it so the
        // differences include the prize.
        TestServer.refreshAccount();

        long gold = UserInfoManager.getInstance().getGoldCoins() - gold0;
        double cash = UserInfoManager.getInstance().getCash() - cash0;
        String cashText = String.format(Locale.getDefault(), "%.2f", cash);
        // The expected toast follows the actual differences: gold only when cash did not move,
        // cash with two decimals when gold did not, else both. For example, gold 5 and cash 0 give
        // +5金币.
        String expected = cash == 0 ? "+" + gold + "金币" : gold == 0 ? "+" + cashText + "元" : "+" + gold + "金币=" + cashText + "元";
        assertEquals(expected, latestToast());
        assertEquals(1, updates[0]);
        activity.finish();
        // An always-true wait just runs the work pending after finish, so a late broadcast would
        // be counted below.
        TestServer.idleUntil(() -> true);
        assertEquals(1, updates[0]);
    }
}
