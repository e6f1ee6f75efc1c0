/*
 * Tests LotteryGuessActivity, which moves between a red number page, a blue number page and a draw
 * page, held as fragments tagged with their class names. The server's lottery settings are kept,
 * so a later change reaches the running server. shown polls until a page is resumed, visible and
 * has a view. tapItem lays out a list and clicks a cell. guess uses both to submit red and blue
 * picks, and row reads back six cells, starring the hits.
 */
package com.callevex.video.home.joy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.liquid.box.R;
import com.liquid.box.TestServer;
import com.callevex.video.home.joy.fragment.ChooseNumberkBlueFragment;
import com.callevex.video.home.joy.fragment.ChooseNumberkRedFragment;
import com.callevex.video.home.joy.fragment.LotteryDrawFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LotteryGuessActivityTest {
    private AppServer server;
    private JsonObject lottery;
    private LotteryGuessActivity activity;

    @Before
    public void startServer() throws Exception {
        // Five numbers only, so the five reds always hit the draw; the draw is late tonight.
        server = TestServer.start(settings -> {
            lottery = settings.getAsJsonObject("lottery");
            lottery.addProperty("numbers", 5);
            lottery.addProperty("draw_time", "23:59:59");
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View shown(Class<? extends Fragment> page) throws Exception {
        String tag = page.getName();
        TestServer.idleUntil(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // All four checks are needed: a page can be added but hidden behind another, not yet
            // resumed, or still without a view.
            return f != null && f.isResumed() && !f.isHidden() && f.getView() != null;
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void tapItem(View page, int list, int position) {
        RecyclerView recyclerView = page.findViewById(list);
        // EXACTLY specs give the list a fixed 320 by 2000 size so layout creates the holder asked
        // for; without layout findViewHolderForAdapterPosition returns null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 2000);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_choose).performClick();
    }

    /** Picks the reds in this order and the blue, and submits. */
    private void guess(int[] reds, int blue) throws Exception {
        View red = shown(ChooseNumberkRedFragment.class);
        for (int n : reds) {
            tapItem(red, R.id.rlv_choose_small, n);
        }
        red.findViewById(R.id.tv_next).performClick();
        View bluePage = shown(ChooseNumberkBlueFragment.class);
        tapItem(bluePage, R.id.rlv_choose_small, blue);
        // After the blue pick its number also shows as text in tv_choose_big.
        assertEquals("" + blue, ((TextView) bluePage.findViewById(R.id.tv_choose_big)).getText().toString());
        bluePage.findViewById(R.id.guess_buttom_right).performClick();
    }

    /** The texts of a draw row, and which of its cells are marked as hits. */
    private static List<String> row(RecyclerView cells) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View cell = cells.findViewHolderForAdapterPosition(i).itemView;
            // A cell counts as a hit when img_back's background was inflated from guess_lucky,
            // which the drawable's shadow reports as its source resource.
            boolean hit = shadowOf(cell.findViewById(R.id.img_back).getBackground()).getCreatedFromResId() == R.drawable.guess_lucky;
            // For example a cell showing 3 is read as 3* when hit and as 3 otherwise.
            texts.add(((TextView) cell.findViewById(R.id.img_choose)).getText() + (hit ? "*" : ""));
        }
        return texts;
    }

    @Test
    public void twoQuickTapsOnBackOpenOneDrawPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryGuessActivity.class).putExtra("lucky_guess_status", 0);
        activity = Robolectric.buildActivity(LotteryGuessActivity.class, intent).setup().get();
        // lucky_guess_status 0 opens on the red page, which shown waits for before back is found.
        View back = shown(ChooseNumberkRedFragment.class).findViewById(R.id.img_back);
        back.performClick();
        // The second click comes before the looper has handled the first, and the count below
        // expects only one draw page in the manager.
        back.performClick();
        shown(LotteryDrawFragment.class);
        int draws = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            draws += fragment instanceof LotteryDrawFragment ? 1 : 0;
        }
        assertEquals(1, draws);
    }

    @Test
    public void twoGuessesAreSubmittedWithTheirOwnRedsAndTheDrawMarksTheHits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LotteryGuessActivity.class).putExtra("lucky_guess_status", 0);
        activity = Robolectric.buildActivity(LotteryGuessActivity.class, intent).setup().get();
        // Reds at positions 0 to 4 and blue 3. The second guess taps the same reds in reverse with
        // blue 1, so the two differ only in order and blue.
        guess(new int[]{0, 1, 2, 3, 4}, 3);
        View draw = shown(LotteryDrawFragment.class);
        RecyclerView yours = draw.findViewById(R.id.rlv_your_list);
        // Each submission adds one row to rlv_your_list, so waiting for 1 and then 2 shows that
        // both guesses were stored separately.
        TestServer.idleUntil(() -> yours.getAdapter().getItemCount() == 1);

        draw.findViewById(R.id.tv_choose_again).performClick();
        guess(new int[]{4, 3, 2, 1, 0}, 1);
        TestServer.idleUntil(() -> yours.getAdapter().getItemCount() == 2);

        // The draw time passes; leaving the red page shows the drawn result.
        lottery.addProperty("draw_time", "00:00");
        draw.findViewById(R.id.tv_choose_again).performClick();
        shown(ChooseNumberkRedFragment.class).findViewById(R.id.img_back).performClick();
        RecyclerView lucky = shown(LotteryDrawFragment.class).findViewById(R.id.rlv_lucky);
        // Until the result arrives, the first lucky cell shows ?, so its change marks the draw
        // being in.
        TestServer.idleUntil(() -> !"?".equals(row(lucky).get(0)));
        String drawnBlue = row(lucky).get(5);
        TestServer.idleUntil(() -> yours.findViewHolderForAdapterPosition(1) != null);
        List<String> first = row(yours.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlv_your));
        List<String> second = row(yours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rlv_your));
        // Only five numbers exist, so reds 0 to 4 are all drawn and every red cell is starred,
        // kept in the order tapped. The blue cell is starred only when the drawn blue matches the
        // pick, 3 for the first guess and 1 for the second.
        assertEquals(List.of("0*", "1*", "2*", "3*", "4*", drawnBlue.equals("3") ? "3*" : "3"), first);
        assertEquals(List.of("4*", "3*", "2*", "1*", "0*", drawnBlue.equals("1") ? "1*" : "1"), second);
    }
}
