package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsUtilsTest {

    @Test
    public void putKeepsTheValueTypeForTheTypedReads() {
        assertTrue(SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true));
        SharedPrefsUtils.put("file_user_data", "key_barrage_status", false);
        SharedPrefsUtils.put("file_user_data", "key_round_top", 240);
        assertFalse(SharedPrefsUtils.getBoolean("file_user_data", "key_barrage_status", true));
        assertEquals(240, SharedPrefsUtils.getInt("file_user_data", "key_round_top", 0));
        assertEquals(0, SharedPrefsUtils.getInt("file_answer_data", "key_round_top", 0));
    }

    @Test
    public void adCountGrowsWithinADayAndStartsAgainOnTheNext() {
        assertEquals(1, SafeSdkUtils.incrementAdCount("2024-05-01"));
        assertEquals(2, SafeSdkUtils.getActivityNum("2024-05-01"));
        assertEquals(1, SafeSdkUtils.incrementAdCount("2024-05-02"));
    }
}
