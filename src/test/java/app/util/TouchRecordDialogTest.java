/*
 * Checks that a TouchRecordDialog shown on a bare Robolectric activity records a gesture in shared
 * preferences. A down, a move and an up event are dispatched straight to the dialog. The test then
 * checks the text stored under key_tracker_cache in file_user_data for fixed fragments.
 */
package app.util;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.liquid.box.R;
import com.liquid.box.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The touch recording of the app's dialogs, while ck_flag is on. */
@RunWith(RobolectricTestRunner.class)
public class TouchRecordDialogTest {

    @Test
    public void aGestureBeforeFirstEntryIsQueuedWithItsPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TouchRecordDialog dialog = new TouchRecordDialog(activity, R.style.BaseDialog);
        dialog.setContentView(new TextView(activity));
        dialog.show();
        long now = SystemClock.uptimeMillis();
        // All three events share the down time now, and their event times step by 10 ms, so the
        // move and the up follow the down as one gesture.
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 12, 25, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 15, 30, 0));

        // The preference is polled until it contains u_on_touch, so the check does not depend on
        // when the record is written.
        TestServer.idleUntil(() -> SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", "").contains("u_on_touch"));
        String queued = SharedPrefsUtils.getString("file_user_data", "key_tracker_cache", "");
        assertTrue(queued, queued.contains("amx") && queued.contains("[12]") && queued.contains("aux"));
    }
}
