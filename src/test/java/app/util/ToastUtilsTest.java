package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.liquid.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheTextInTheToastView() {
        ToastUtils.show(app, "网络异常，请稍后再试", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("网络异常，请稍后再试", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void windowToastIsCountedWhileShownAndRemovedAfterItsDuration() {
        long before = BaseToast.showCount;
        BaseToast toast = new BaseToast(app);
        toast.setText(R.id.toast_text, "hi").setDuration(2000).show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, BaseToast.showCount);
        assertEquals(true, toast.attached);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        assertEquals(false, toast.attached);
    }
}
