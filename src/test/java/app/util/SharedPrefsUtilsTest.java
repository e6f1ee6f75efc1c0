/*
 * Checks the per-day ad counter: repeated calls with one day's key count up from 1, and a new
 * day's key starts again at 1.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {

    @Test
    public void adCountGrowsWithinADayAndStartsAgainOnTheNext() {
        assertEquals(1, SafeSdkUtils.incrementAdCount("2024-05-01"));
        assertEquals(2, SafeSdkUtils.incrementAdCount("2024-05-01"));
        assertEquals(1, SafeSdkUtils.incrementAdCount("2024-05-02"));
    }
}
