// Stand-in for the maker's event-tracking SDK (its API sits in app.util in the first commit), which is not served: plain, no network.
package app.util;

import android.util.Log;

/** The tracking SDK's one-time "app activated" report; the stand-in has no collector, so it logs it once. */
public class ActivateManager {
    private static boolean activated;

    public static synchronized void activate() {
        if (!activated) {
            activated = true;
            Log.i("ActivateManager", "activate");
        }
    }
}
