// Stand-in for the maker's event-tracking SDK (its API sits in app.util in the first commit), which is not served: plain, no network.
package app.util;

import android.content.Context;

public class AppNameProvider {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
