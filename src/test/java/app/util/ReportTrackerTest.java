/*
 * Checks that tracked events wait for consent. Before is_first_enter is set to false, the launch
 * event and a video event are only queued in the key_tracker_cache preference, and nothing reaches
 * the SdkConfig log. Once the flag is false and the queue is sent, the queued events go out with
 * their own fields and the user fields. A later page entry follows them, and the cache ends empty.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.liquid.box.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTrackerTest {

    /**
     * Collects, in order, the messages logged under one tag; each tag stands for what one
     * reporting channel sent.
     */
    private static List<String> sent(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void eventsWaitForConsentAndThenGoOutWithTheUserFields() throws Exception {
        SdkLauncher.launchApp();
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", "7");
        ReportTracker.reportEvent("b_look_video_onload", params);
        ReportTracker.reportEntryPage("p_home", new HashMap<>());
        TestServer.idleUntil(() -> SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", "").contains("b_launch_app")
                && SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", "").contains("b_look_video_onload"));
        // The failure message lists whatever was sent.
        assertTrue(sent("SdkConfig").toString(), sent("SdkConfig").isEmpty());

        SharedPrefsUtils.putBoolean("file_user_data", "is_first_enter", false);
        ReportTracker.sendCachedEvents();
        TestServer.idleUntil(() -> sent("SdkConfig").toString().contains("event b_look_video_onload "));
        ReportTracker.reportEntryPage("p_home", new HashMap<>());

        // The queued events (the start's own among them) go out first, then the page entry.
        List<String> events = sent("SdkConfig");
        // Every entry but the last is a queued one. The last must be the page entry sent
        // afterwards.
        String queued = events.subList(0, events.size() - 1).toString();
        assertTrue(queued, queued.contains("event b_launch_app ") && queued.contains("event b_look_video_onload "));
        assertTrue(queued, queued.contains("slot_id=7") && queued.contains("device_id=") && !queued.contains("b_entry_page"));
        String last = events.get(events.size() - 1);
        assertTrue(last, last.startsWith("event b_entry_page ") && last.contains("act_page=p_home"));
        assertTrue(sent("TalkingData").toString().contains("b_look_video_onload {"));
        assertEquals("", SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", ""));
    }
}
