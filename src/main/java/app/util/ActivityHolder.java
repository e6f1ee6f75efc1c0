/*
 * Counts started activities to tell when the whole app enters or leaves the foreground, and keeps
 * a weak reference to the last resumed activity so it can be fetched without holding it alive.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities once the Application registers it: the last resumed activity, and
 * whether any activity is started, which it hands to {@link AppForegroundManager}.
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    private WeakReference<Activity> current = new WeakReference<>(null);
    /**
     * Started minus stopped activities; the foreground flag changes only when this moves between 0
     * and 1, so going from one activity to the next does not toggle it, as the next one starts
     * before the previous one stops.
     */
    private int started;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            AppForegroundManager.getInstance().setForeground(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            AppForegroundManager.getInstance().setForeground(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is still the current one, so an activity
        // resumed later stays reachable.
        if (current.get() == activity) {
            current.clear();
        }
    }
}
