/*
 * Drives the review tab hosted in a bare FragmentActivity: a tap on a row is read back as the
 * intent Robolectric recorded, and the detail activity is built from that intent by hand, because
 * Robolectric records started activities without launching them. The poetry tests then walk the
 * detail and the host through lifecycle calls to check that the row's progress and status change
 * when the tab resumes. A second host with a new fragment instance checks that completion is still
 * shown when the tab is built again.
 */
package com.callevex.video.home.reviewing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.liquid.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewFragmentTest {

    /**
     * commitNow adds the fragment synchronously, and idling the main looper runs work it posted.
     */
    private RecyclerView showTab(ActivityController<FragmentActivity> host, int listId) {
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReviewFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.get().findViewById(listId);
        // measure(0, 0) passes UNSPECIFIED specs; the list still needs a layout pass because
        // findViewHolderForAdapterPosition gives null for rows never laid out.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    @Test
    public void encyclopediaRowOpensItsDetail() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView list = showTab(host, R.id.recycler_encyclopedia);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The recorded intent carries the row's extras, so the detail shows the data of the tapped
        // row.
        ReviewClopedoaDetailActivity detail = Robolectric.buildActivity(ReviewClopedoaDetailActivity.class, intent).setup().get();
        assertEquals("一年有多少个节气？", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("二十四个", ((TextView) detail.findViewById(R.id.tv_answer)).getText().toString());
    }

    @Test
    public void weekStudiedThroughShowsCompleteOnReturnAndRestart() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView list = showTab(host, R.id.recycler_poetry);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The row passes its type as a string extra; the first poetry row sends "1".
        assertEquals("1", intent.getStringExtra("type"));

        ActivityController<ReviewPoetryDetailActivity> detail = Robolectric.buildActivity(ReviewPoetryDetailActivity.class, intent).setup();
        // The toast uses a custom view, so its text is read from toast_text inside that view
        // rather than from the toast itself.
        detail.get().findViewById(R.id.img_right).performClick();
        assertEquals("还没有学习完哦~", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // Three study taps match the total of three that the row later shows as 3/3.
        for (int i = 0; i < 3; i++) detail.get().findViewById(R.id.lay_study).performClick();
        detail.pause().stop().destroy();

        // Pausing and resuming the host runs the fragment's resume path; the list is laid out
        // again so its view holders rebind with the new values.
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 720, 1280);
        assertEquals("3/3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("已完成", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status)).getText().toString());

        // A new host and fragment instance, so the completed state must come from stored data, not
        // from the first fragment's fields; row 1 was never studied.
        RecyclerView restarted = showTab(Robolectric.buildActivity(FragmentActivity.class).setup(), R.id.recycler_poetry);
        assertEquals("已完成", ((TextView) restarted.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("未完成", ((TextView) restarted.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void rowShowsNewProgressAtOnceAfterBack() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        RecyclerView list = showTab(host, R.id.recycler_poetry);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The host is paused before the detail starts, as when a started activity covers it.
        host.pause();
        ActivityController<ReviewPoetryDetailActivity> detail = Robolectric.buildActivity(ReviewPoetryDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        detail.get().findViewById(R.id.lay_study).performClick();

        // Back: the detail pauses, the tab resumes, and only then is the detail destroyed.
        detail.pause();
        // The host resumes while the detail is only paused, so the 1/3 that follows must have been
        // saved at the study tap, not at destroy.
        host.resume();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 720, 1280);
        assertEquals("1/3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_progress)).getText().toString());
        detail.stop().destroy();
    }
}
