package app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The screen while an ad plays over the app: AdManager passes false when it starts an ad and true
 * when the ad closes. While an ad plays the screen is kept on; afterwards it may time out again.
 */
public class AdScreenController {

    public static void updateScreenState(Activity activity, boolean screenState) {
        if (activity == null) {
            return;
        }
        if (screenState) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
