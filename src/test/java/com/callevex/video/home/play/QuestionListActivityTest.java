/*
 * Opens the question list against a default test server and answers both questions. The submit
 * button stays off until both have answers. The chosen options must survive two full rebinds, both
 * on the checked buttons and in the adapter's answer lists, and submit must close the activity.
 */
package com.callevex.video.home.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.callevex.video.home.play.adapter.QuestionListAdapter;
import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionListActivityTest {
    private AppServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Row 0 holds its options in check_box and every other row in check_group. The two questions
     * are built in different containers.
     */
    private static ViewGroup options(RecyclerView list, int row) {
        ViewGroup item = (ViewGroup) list.getChildAt(row);
        return item.findViewById(row == 0 ? R.id.check_box : R.id.check_group);
    }

    private static CompoundButton option(RecyclerView list, int row, int index) {
        return (CompoundButton) options(list, row).getChildAt(index);
    }

    @Test
    public void choicesAreKeptAcrossRebindsAndSubmitted() throws Exception {
        server = TestServer.start(null);
        QuestionListActivity activity = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.question_list);
        TestServer.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("1.你最喜欢看哪类视频？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_question_title)).getText().toString());
        // Two options picked on the first question are both kept, but submit stays off until the
        // second question has an answer.
        option(list, 0, 1).performClick();
        option(list, 0, 2).performClick();
        assertFalse(activity.findViewById(R.id.btn_submit).isEnabled());
        // On the second question, picking option 2 after option 1 leaves only option 2 checked, as
        // the checks below show.
        option(list, 1, 1).performClick();
        option(list, 1, 2).performClick();
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        // Rebinding twice must not add option buttons: 4 and 3 remain.
        for (int i = 0; i < 2; i++) {
            list.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(4, options(list, 0).getChildCount());
        assertEquals(3, options(list, 1).getChildCount());
        assertTrue(option(list, 0, 1).isChecked() && option(list, 0, 2).isChecked() && !option(list, 0, 0).isChecked());
        assertTrue(option(list, 1, 2).isChecked() && !option(list, 1, 1).isChecked());
        QuestionListAdapter adapter = (QuestionListAdapter) list.getAdapter();
        // The adapter keeps the chosen texts in the order they were picked. These lists are what
        // submit sends.
        assertEquals(Arrays.asList("美食", "旅行"), adapter.getQuestionList().get(0).getAnswer_list());
        assertEquals(Arrays.asList("2小时以上"), adapter.getQuestionList().get(1).getAnswer_list());

        activity.findViewById(R.id.btn_submit).performClick();
        // The activity finishing shows the submission went through.
        TestServer.idleUntil(activity::isFinishing);
    }
}
