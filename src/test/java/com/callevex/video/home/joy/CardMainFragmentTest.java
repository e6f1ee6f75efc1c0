/*
 * Tests CardMainFragment's lottery card list, hosted in a bare FragmentActivity, against a local
 * AppServer in which every lottery slot offers 25 cards. The list starts with a header row of view
 * type 0 that shows a countdown, followed by cards of type 1 loaded ten per page. A row of type 2
 * ends the list once the last page is in. The tests cover a tap on a card, paging by scrolling,
 * reloads through the update_home local broadcast, the header timer stopping with the fragment,
 * and a reload that fails.
 */
package com.callevex.video.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CardMainFragmentTest {
    private AppServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void openTab() throws Exception {
        // 25 cards in every time slot: three pages of ten.
        server = TestServer.start(settings -> {
            for (JsonElement slot : settings.getAsJsonObject("lottery").getAsJsonArray("slots")) {
                slot.getAsJsonObject().addProperty("cards", 25);
            }
        });
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardMainFragment()).commitNow();
        list = activity.findViewById(R.id.recycler_lottery);
        // The first page arrives asynchronously, so every test starts only once the list has rows.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsCardsUnderTheCountdownAndATapOpensTheCardAfterItsVideo() throws Exception {
        // 11 items: the header plus the first page of ten cards.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));
        TextView time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time);
        // The header time may show minutes and seconds, or hours as well.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d(:\\d\\d)?"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent[] next = new Intent[1];
        // The card screen starts only after the card's video, so the started intent is polled.
        TestServer.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LotteryScratchActivity.class.getName(), next[0].getComponent().getClassName());
        // Index 1 of scratch_card_info is compared with list row 1, so the server's array and the
        // list are expected to line up one to one, header included.
        JsonObject card = TestServer.post("http://api.example/lottery/scratch_card_list", null)
                .getAsJsonObject("data").getAsJsonArray("scratch_card_info").get(1).getAsJsonObject();
        assertEquals(card.get("card_num").getAsString(), next[0].getStringExtra("card_num"));

        activity.findViewById(R.id.tv_guess).performClick();
        Intent guess = shadowOf(activity).getNextStartedActivity();
        assertEquals(LotteryGuessActivity.class.getName(), guess.getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of matching a real status.
        assertEquals(CardMainFragment.lucky_guess_status, guess.getIntExtra("lucky_guess_status", -1));
    }

    @Test
    public void closingTheTabStopsTheHeaderCountdown() {
        TextView time = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time);
        // The fragment is removed through the manager, while the header view reference is kept for
        // the check below.
        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().getFragments().get(0)).commitNow();
        String shown = time.getText().toString();
        // Three seconds of looper time would change a running seconds display, so unchanged text
        // shows the timer was stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesAndUpdateHomeReloads() throws Exception {
        // Each scroll to the last row loads one more page. 11 plus ten cards is 21, and then the
        // last five cards plus one closing row make 27.
        for (int count : new int[]{21, 27}) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            TestServer.idleUntil(() -> list.getAdapter().getItemCount() == count);
        }
        assertEquals(2, list.getAdapter().getItemViewType(26));

        // update_home drops the loaded pages and reloads the first one, back to 11 items.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_home"));
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void aFailedReloadKeepsLoadMoreAfterTheCardsShown() throws Exception {
        ViewGroup footer = activity.findViewById(R.id.layout_load_more);
        String live = System.getProperty("appbox.server");
        // Pointing appbox.server at port 1 on the loopback address makes the reload fail. The live
        // address is restored once the load-more footer has a child.
        System.setProperty("appbox.server", "http://127.0.0.1:1");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_home"));
        TestServer.idleUntil(() -> footer.getChildCount() > 0);
        System.setProperty("appbox.server", live);

        // The retry from the footer adds the next page after the 11 items still shown, so the
        // count is 21 and row 11 is a card.
        footer.performClick();
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 11);
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(11));
    }
}
