/*
 * Checks the two time formats. Seconds become mm:ss, with an hours part only from 3600 up: 65
 * gives 01:05 and 3661 gives 01:01:01. Milliseconds go through a pattern, so 3599999 gives 59:59.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void formatsSecondsWithHoursOnlyWhenThereAreAny() {
        assertEquals("01:05", TimeFormatter.formatColon(65));
        assertEquals("01:01:01", TimeFormatter.formatColon(3661));
    }

    @Test
    public void formatsMillisecondsAsADuration() {
        assertEquals("00:40", TimeFormatter.format(40000, "mm:ss"));
        assertEquals("59:59", TimeFormatter.format(3599999, "mm:ss"));
    }
}
