/*
 * Checks the ranking screen against the in-process server: four other devices first post to the
 * ranking endpoint, then the activity loads the same ranking and the test compares what it shows
 * with the rank list the last device got back. The top three go into one text view, one per line,
 * and the list below starts at rank four.
 */
package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Another phone asks for the ranking (and so joins it); returns the rank list it gets. */
    private static JsonArray otherPhone(String deviceId) throws Exception {
        // The base URL comes from the system property that TestServer.start sets, so this only
        // works once the server is running; setDoOutput with a written body makes the request a
        // form POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("appbox.server") + "/behaviors/ranking").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("device_id=" + deviceId).getBytes(StandardCharsets.UTF_8));
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The answer is read along data, then rank_list; a body without that path throws here.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("rank_list");
    }

    /**
     * Row is a child index on screen, which matches the adapter position only while the list shows
     * from its top.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void topThreeAboveTheListNumberedFromFour() throws Exception {
        server = TestServer.start(null);
        // Only the last device's answer is kept: by the fourth request all four devices have
        // joined, so its list holds every one of them.
        JsonArray others = null;
        for (int i = 1; i <= 4; i++) {
            others = otherPhone("phone" + i);
        }
        RankingListActivity activity = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ranking_list);
        // Two rows means ranks four and five, since ranks one to three are shown above the list.
        TestServer.idleUntil(() -> list.getChildCount() == 2);
        String first = others.get(0).getAsJsonObject().get("nick_name").getAsString();
        String[] topThree = ((TextView) activity.findViewById(R.id.tv_top_three)).getText().toString().split("\n");
        assertEquals(3, topThree.length);
        assertEquals("1. " + first + " 0题", topThree[0]);
        // Row 0 is rank four, so its name must match index 3 of the list the last device got.
        assertEquals("4", text(list, 0, R.id.tv_ranking));
        assertEquals(others.get(3).getAsJsonObject().get("nick_name").getAsString(), text(list, 0, R.id.tv_name));
        assertEquals("0题", text(list, 0, R.id.tv_count));
        assertEquals("5", text(list, 1, R.id.tv_ranking));
    }
}
