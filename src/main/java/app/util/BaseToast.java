/*
 * Holds a toast's settings behind chainable setters and turns them into window layout parameters
 * in createLayoutParams. show() first makes sure a view exists, inflating a default layout when
 * none was set, then hands the toast to the ToastManager singleton. setText works on that same
 * lazily made view, so text can be set before show(). The static showCount is shared by all
 * instances and drives isFrequentlyShown, which ToastFactory uses to choose ActivityToast.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;

/**
 * 全局弹窗的基础实现
 */
class BaseToast implements ToastApi, Cloneable {

    /**
     * Package-private so the package can read it directly; also used to inflate the default view
     * and for the overlay-permission check.
     */
    Context context;

    private View view;

    private int animationStyle = android.R.style.Animation_Toast;
    /**
     * Default placement is bottom and horizontally centred, with both offsets at 0 until
     * setGravityOffsets changes them.
     */
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    private int durationMillis = 2000;
    private int xOffset;
    private int yOffset;

    private int mode;
    private long delay;

    boolean attached;
    /**
     * Static, so one counter is shared by every toast; isFrequentlyShown compares it with 5.
     */
    static long showCount;

    BaseToast(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        ensureView();
        ToastManager.getInstance().showToast(this);
    }

    public static void attachActivity(Activity activity) {
        ToastManager.getInstance().attachActivity(activity);
    }

    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // 窗口不获取焦点
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 像素点格式：透明
        windowParams.format = PixelFormat.TRANSLUCENT;
        // 窗口类型：有悬浮窗权限时使用应用悬浮窗类型，否则使用 Toast 类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Settings.canDrawOverlays(context)) {
            // The SDK check comes first so the && short-circuits and canDrawOverlays, which needs
            // API 23, is never called on older devices; e.g. API 26 with permission gives the
            // overlay type, API 25 always gives TYPE_TOAST.
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        // 根据配置限定窗口宽高
        windowParams.height = height;
        windowParams.width = width;
        // 窗口动画
        windowParams.windowAnimations = animationStyle;
        // 对齐方式
        windowParams.gravity = gravity;
        // 水平、垂直轴方向的偏移量，以最终对齐位置进行偏移，正负值表示方向
        windowParams.x = xOffset;
        windowParams.y = yOffset;
        return windowParams;
    }

    protected WindowManager getWindowManager() {
        if (context == null) {
            return null;
        }
        // Uses the application context's window service, so the window isn't tied to one activity;
        // a null context gives null rather than an exception.
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public BaseToast setView(View view) {
        // A null view is ignored and the current view, or the default inflated later, is kept.
        if (view == null) {
            return this;
        }
        this.view = view;
        return this;
    }

    View getView() {
        return view;
    }

    private View ensureView() {
        if (view == null) {
            // Inflated only once; setText and show then reuse this same view.
            view = View.inflate(context, R.layout.ttdp_view_toast, null);
        }
        return view;
    }

    @Override
    public ToastApi setDuration(int durationInMillis) {
        return setDurationMillis(durationInMillis);
    }

    public BaseToast setDurationMillis(int durationMillis) {
        this.durationMillis = durationMillis;
        return this;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    public BaseToast setGravityOffsets(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    @Override
    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        return setGravityOffsets(gravity, xOffset, yOffset);
    }

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public ToastApi setText(int id, String text) {
        // If the view has no view with that id, such as a custom view from setView, the text is
        // dropped without error.
        TextView textView = ensureView().findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    long getDelay() {
        return delay;
    }

    BaseToast setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    boolean isViewShown() {
        if (!attached || view == null) {
            return false;
        }
        return view.isShown();
    }

    public static boolean isFrequentlyShown() {
        final int limit = 5;
        // E.g. showCount 4 gives false, 5 or more gives true.
        return showCount >= limit;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public BaseToast copy() {
        BaseToast toast = null;
        try {
            // super.clone already copies every field, including delay and attached, so the
            // assignments below repeat it; the view object is shared, not duplicated.
            toast = (BaseToast) super.clone();
            toast.context = context;
            toast.view = view;
            toast.durationMillis = durationMillis;
            toast.animationStyle = animationStyle;
            toast.gravity = gravity;
            toast.height = height;
            toast.width = width;
            toast.xOffset = xOffset;
            toast.yOffset = yOffset;
            toast.mode = mode;
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; if it were, copy and clone would
            // return null.
            e.printStackTrace();
        }
        return toast;
    }

}
