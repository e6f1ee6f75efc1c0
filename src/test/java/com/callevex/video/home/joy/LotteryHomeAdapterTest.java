/*
 * Checks LotteryHomeAdapter's header countdown on its own, without a server. A loader whose
 * dataList holds one title entry with countDown 5 feeds the adapter of a RecyclerView on a bare
 * activity. A local receiver counts update_home broadcasts while 13 seconds of main-looper time
 * run.
 */
package com.callevex.video.home.joy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.callevex.video.home.joy.adapter.LotteryHomeAdapter;
import com.callevex.video.home.joy.entry.LotteryHomeEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.BaseCommonDataLoader;

@RunWith(RobolectricTestRunner.class)
public class LotteryHomeAdapterTest {

    @Test
    public void theHeaderCountdownRestartsAtItsOwnPaceAfterReachingZero() {
        final List<Object> rows = new ArrayList<>();
        // Gson builds the single row, a ScratchCardInfoBean with _id title and countDown 5, that
        // the adapter treats as the header.
        rows.add(new Gson().fromJson("{\"_id\":\"title\",\"countDown\":5}", LotteryHomeEntry.DataBean.ScratchCardInfoBean.class));
        BaseCommonDataLoader loader = new BaseCommonDataLoader() {
            { dataList = rows; }
            public void loadData(Object args) { }
            public void refreshData(Object args) { }
            public void loadMoreData(Object args) { }
            public void cancel() { }
            public boolean isDataEmpty(Object args) { return false; }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] updates = {0};
        // Each time the countdown reaches zero it is counted here through the update_home
        // broadcast.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter("update_home"));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new LotteryHomeAdapter(activity, loader));
        activity.setContentView(list);

        // One tick on start and one a second: zero after 4 s, then every 4 s again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(13_000));
        // Zero is reached at 4 s, 8 s and 12 s, so 13 s of looper time gives three broadcasts; a
        // fourth would need 16 s.
        assertEquals(3, updates[0]);
    }
}
