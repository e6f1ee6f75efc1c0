// Stand-in for the maker's event-tracking SDK (its API sits in app.util in the first commit), which is not served: plain, no network.
package app.util;

/** Sends the one-time "app activated" event of the tracking SDK. */
public class ActivateManager {
    private static boolean activated;

    public static synchronized void activate() {
        if (activated || SdkConfig.getInstance() == null) {
            return;
        }
        activated = true;
        SdkConfig.getInstance().trackEvent("activate", new java.util.HashMap<String, String>());
    }
}
