package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {

    @Test
    public void dropsARepeatOnTheSameViewWithinTheInterval() {
        assertFalse(ClickThrottle.isFastClick(101));
        assertTrue(ClickThrottle.isThrottled(101));
        assertFalse(ClickThrottle.isFastViewClick(102));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickThrottle.INTERVAL));
        assertFalse(ClickThrottle.isFastClick(102));
    }
}
