package app.util;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class ToastFactory {

    /**
     * 创建 {@code ToastApi} 接口实现。
     * <ul>
     * <li>context 为空时返回空实现</li>
     * <li>通知权限已开启或特殊机型时使用 {@link CustomToast}</li>
     * <li>否则使用窗口弹窗；入参为 {@link Activity} 且弹窗频繁时使用 Activity 的窗口</li>
     * </ul>
     *
     * @param context 上下文
     * @return 弹窗实现
     */
    public static ToastApi create(Context context) {
        // A null context yields a no-op implementation instead of failing.
        if (context == null) {
            return new NullToast();
        }
        // Enabled notifications, or the two device checks below, take precedence over the
        // activity-window path.
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        // 通知权限已开启或特殊机型时使用 CustomToast
        if (enabled
                || CustomToast.isUnsupported()
                || ToastRomUtil.isRestricted()) {
            return new CustomToast(context);
        }
        // 频繁处理：推荐将弹窗控件绑定 Activity 上
        if (context instanceof Activity
                && BaseToast.isFrequentlyShown()) {
            return new ActivityToast(context);
        }
        // The default uses the overlay or toast window type chosen in createLayoutParams.
        return new BaseToast(context);
    }

    /**
     * 用于将 Toast 弹框控制绑定 Activity
     *
     * @param activity 当前 Activity
     */
    public static void bindActivity(Activity activity) {
        BaseToast.attachActivity(activity);
    }

}
