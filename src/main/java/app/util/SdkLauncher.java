/*
 * Starts the app's SDK at launch. It builds an SdkConfig from AppConfig, initialises it, reports
 * the launch event and then calls ActivateManager.activate. The config provider reads the static
 * userId and userInfoJson on each call, so values set after launchApp reach later provider calls.
 */
package app.util;

import com.appbox.baseutils.GlobalConfig;
import com.g.is.UserInfo;
import com.liquid.box.BaseApplication;

import java.util.HashMap;

public class SdkLauncher {
    private static String userId;
    private static String userInfoJson;

    /**
     * Initialisation runs first, and the "b_launch_app" event and activation follow in that order.
     */
    public static void launchApp() {
        SdkConfig.SdkConfigBuilder builder = new SdkConfig.SdkConfigBuilder()
                .setAppName(AppNameProvider.getAppName(BaseApplication.getHostContext()))
                .setDebug(false)
                .setAppId(AppConfig.getAppId())
                .setAppSecret(AppConfig.getAppSecret())
                .setConfigProvider(new ConfigProvider() {

                    @Override
                    public String getChannel() {
                        return GlobalConfig.getInstance().getChannel();
                    }

                    @Override
                    public String getUserId() {
                        return userId;
                    }

                    @Override
                    public UserInfo getUserInfo() {
                        // The JSON is parsed again on each call, from whatever setUserInfoJson
                        // last stored.
                        return UserInfo.fromJson(userInfoJson);
                    }
                });
        SdkConfig.init(BaseApplication.getHostContext(), builder);
        HashMap<String, String> launchParams = new HashMap<>();
        launchParams.put("to_page", "p_splash");
        ReportTracker.reportEvent("b_launch_app", launchParams);
        ActivateManager.activate();
    }

    public static void setUserId(String userId) {
        SdkLauncher.userId = userId;
    }


    public static void setUserInfoJson(String userInfoJson) {
        SdkLauncher.userInfoJson = userInfoJson;
    }
}
