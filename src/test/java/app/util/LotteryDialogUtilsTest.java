/*
 * Checks the two rule dialogs against the local test server. Each test opens a dialog, waits for
 * it to appear and reads rows from its RecyclerView. The guess rules show the server's guide and
 * five prize rows under a header row, and a tap on the rules layout closes them. The scratch-card
 * rules show a header and four time slots with exactly one marked current. Their button sends a
 * scroll_to_top local broadcast and closes the dialog.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LotteryDialogUtilsTest {
    private AppServer server;
    private Activity activity;

    @Before
    public void start() throws Exception {
        server = TestServer.start(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads a row by adapter position. The holder is null unless that row has been laid out, so
     * only shown rows can be read.
     */
    private static String rowText(RecyclerView rows, int position, int id) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void guessRulesShowTheServersGuideAndPrizesUnderAHeaderRow() throws Exception {
        LotteryDialogUtils.showGuessRules(activity);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("每天20:00开奖", ((TextView) dialog.findViewById(R.id.tv_guide)).getText().toString());
        RecyclerView rows = dialog.findViewById(R.id.lucky_guess_rules);
        // Six entries: the header row plus five prize rows.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("猜中数字个数", rowText(rows, 0, R.id.tv_left));
        assertEquals("最高100元", rowText(rows, 1, R.id.tv_right));
        assertEquals("最高5000金币", rowText(rows, 3, R.id.tv_right));
        dialog.findViewById(R.id.layout_rules).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void scratchCardRulesBadgeTheCurrentSlotAndTheButtonScrollsTheTabUp() throws Exception {
        final int[] scrolls = {0};
        // A local receiver counts scroll_to_top broadcasts, which is how the button's effect is
        // seen.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scrolls[0]++;
            }
        }, new IntentFilter("scroll_to_top"));
        LotteryDialogUtils.showLotteryRules(activity);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recyvlerview);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("时间段", rowText(rows, 0, R.id.tv_time));
        int current = 0;
        for (int i = 1; i < 5; i++) {
            View status = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_status);
            // A slot counts only when its badge is both visible and reads the current label.
            current += status.getVisibility() == View.VISIBLE && "当前".equals(((TextView) status).getText().toString()) ? 1 : 0;
        }
        assertEquals(1, current);
        dialog.findViewById(R.id.tv_button).performClick();
        // The broadcast may arrive after the click returns, so the test idles until it has been
        // received once.
        TestServer.idleUntil(() -> scrolls[0] == 1);
        assertFalse(dialog.isShowing());
    }
}
