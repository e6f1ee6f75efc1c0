package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The anti-fraud fields of a reward request: the device id, today's date and the count of ads
 * rewarded on that date.
 */
public class SafeSdkUtils {

    private static final String FILE = "file_user_data";

    public static String getDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Counts one more ad on the given date and returns the day's count; a new date starts at 1.
     */
    public static synchronized int incrementAdCount(String date) {
        int count = date.equals(SharedPrefsUtils.getString(FILE, "key_activity_date", "")) ? SharedPrefsUtils.getInt(FILE, "key_activity_num", 0) : 0;
        SharedPrefsUtils.putString(FILE, "key_activity_date", date);
        SharedPrefsUtils.putInt(FILE, "key_activity_num", ++count);
        return count;
    }
}
