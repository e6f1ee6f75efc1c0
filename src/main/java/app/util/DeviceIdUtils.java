package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.appbox.baseutils.GlobalConfig;
import com.liquid.box.BaseApplication;

public class DeviceIdUtils {

    /**
     * The device id that the maker's library keeps, so that every request names the same device.
     */
    public static String getDeviceId() {
        return GlobalConfig.getDeviceId(BaseApplication.getHostContext());
    }

    public static String getAppVersion() {
        Context context = BaseApplication.getHostContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
