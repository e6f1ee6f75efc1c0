/*
 * Builds toast windows inside an Activity's own window by overriding the two protected hooks of
 * BaseToast: the layout parameters and the WindowManager. No window type is set, so the default
 * application type is kept instead of the overlay or toast types BaseToast picks. Size is always
 * wrap-content here, while alignment and offsets come from the inherited getters.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * 使用 Activity 的窗口进行 toast 绘制，不需要窗口权限
 */
class ActivityToast extends BaseToast {

    ActivityToast(Context context) {
        super(context);
    }

    /**
     * 窗口不获取焦点，宽高包裹内容，其他参数参考系统 Toast 窗口参数，
     * 对齐方式与偏移量取自 {@link #getGravity()}、{@link #getXOffset()}、{@link #getYOffset()}
     *
     * @return 窗口布局参数
     */
    @Override
    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // Not touchable as well as not focusable, so touches go to the activity's views
        // underneath.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.windowAnimations = android.R.style.Animation_Toast;
        windowParams.gravity = getGravity();
        windowParams.x = getXOffset();
        windowParams.y = getYOffset();
        return windowParams;
    }

    @Override
    public WindowManager getWindowManager() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.getWindowManager();
        }
        // A non-Activity context gives null; ToastFactory builds this class only for an Activity
        // context.
        return null;
    }

}
