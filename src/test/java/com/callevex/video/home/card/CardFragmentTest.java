/*
 * Tests CardFragment's clock-in cards against a local AppServer whose clock_in limit is 1. showTab
 * hosts the fragment in a bare FragmentActivity and waits for the card list to fill. It then lays
 * out the RecyclerView so view holders exist, and cardButton reaches one card's button. One test
 * taps the first card with nothing watched and reads the toast. The other first posts one
 * public_reward request of type main_ss, then checks the streak, the cash paid and the reward
 * dialog.
 */
package com.callevex.video.home.card;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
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

import app.util.UserInfoManager;
import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CardFragmentTest {
    private AppServer server;
    private FragmentActivity activity;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        // One watched video clocks today in.
        server = TestServer.start(s -> s.getAsJsonObject("clock_in").addProperty("limit", 1));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void showTab() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be looked up on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CardFragment()).commitNow();
        list = activity.findViewById(R.id.recycler_card);
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        // The list is measured and laid out at 720 by 2000 only after it has items, because
        // findViewHolderForAdapterPosition returns null for rows not laid out.
        list.layout(0, 0, 720, 2000);
    }

    private TextView cardButton(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_card_btn);
    }

    @Test
    public void cardClaimedTooEarlyToastsTodaysProgress() throws Exception {
        showTab();
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_continuous_count)).getText().toString());
        cardButton(0).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_desc);
        // The toast is clock_in_toast filled with 0 and 1: nothing watched yet, against the limit
        // of 1 set in startServer.
        assertEquals(activity.getString(R.string.clock_in_toast, "0", "1"), toast.getText().toString());
    }

    @Test
    public void dueCardPaysItsCash() throws Exception {
        final boolean[] watched = {false};
        // The JSON body is passed through AesUtils.encrypt and sent as business_data.
        RetrofitHttpManager.post("http://api.example/game/public_reward")
                .params("business_data", AesUtils.encrypt("{\"type\":\"main_ss\"}"))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String body) {
                        watched[0] = true;
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
        // The tab is opened only after the reward call has answered, so the count it loads already
        // includes that video and reads 1.
        TestServer.idleUntil(() -> watched[0]);
        showTab();
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_continuous_count)).getText().toString());
        double cash = UserInfoManager.getInstance().getCash();
        cardButton(0).performClick();
        // Claiming the due card changes the list to two items, and that change is taken as the
        // claim's answer arriving.
        TestServer.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Cash is compared as a difference with 1e-9 tolerance, so earlier balances and double
        // rounding do not matter; the card pays 0.1, shown as +0.1.
        assertEquals(0.1, UserInfoManager.getInstance().getCash() - cash, 1e-9);
        assertEquals("+0.1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward)).getText().toString());
    }
}
