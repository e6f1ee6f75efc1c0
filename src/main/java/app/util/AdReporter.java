package app.util;

import android.app.Activity;

/**
 * Reports which screen an ad was loaded over; AdManager calls it on a background thread for about
 * three loads in ten, while ConfigHelper.config.dir_flag is set.
 */
public class AdReporter {

    public static void report(Activity activity) {
        Logger.info("AdReporter", "ad loaded over " + activity.getClass().getName());
    }
}
