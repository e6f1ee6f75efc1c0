package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Adds window toasts after their delay and removes them after their duration, one at a time: a
 * new toast replaces the one on screen.
 */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private BaseToast current;

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public void showToast(BaseToast toast) {
        handler.postDelayed(() -> attach(toast), toast.getDelay());
    }

    /**
     * Remembers the activity whose window toasts may use; its toasts are dropped once it finishes.
     */
    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private void attach(BaseToast toast) {
        Context context = toast.getContext();
        if (context == activity.get() && ((Activity) context).isFinishing()) {
            return;
        }
        WindowManager windowManager = toast.getWindowManager();
        if (windowManager == null || toast.isViewShown()) {
            return;
        }
        if (current != null) {
            detach(current);
        }
        try {
            windowManager.addView(toast.getView(), toast.createLayoutParams());
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            // The toast window type is refused to apps targeting Android O or later.
            Logger.error("ToastManager", e.getMessage());
            return;
        }
        toast.attached = true;
        BaseToast.showCount++;
        current = toast;
        handler.postDelayed(() -> detach(toast), toast.getDurationMillis());
    }

    private void detach(BaseToast toast) {
        if (!toast.attached) {
            return;
        }
        toast.attached = false;
        if (current == toast) {
            current = null;
        }
        try {
            toast.getWindowManager().removeViewImmediate(toast.getView());
        } catch (IllegalArgumentException e) {
            Logger.error("ToastManager", e.getMessage());
        }
    }
}
