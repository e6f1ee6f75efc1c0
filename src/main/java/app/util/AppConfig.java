package app.util;

/**
 * The app's own ids for the SDKs it starts, and the web pages whose addresses RemoteConfig takes
 * from the server.
 */
public class AppConfig {

    public static String getAppId() {
        return "box_video";
    }

    public static String getAppSecret() {
        return "box_video_secret";
    }

    public static String getTtAppKey() {
        return "box_video_tt";
    }

    public static String getGdtAppKey() {
        return "box_video_gdt";
    }

    public static String getKsAppKey() {
        return "box_video_ks";
    }

    public static String getMtgAppKey() {
        return "box_video_mtg";
    }

    public static String getUserAgreementUrl() {
        return RemoteConfig.userAgreementUrl;
    }

    public static String getUserPrivacyUrl() {
        return RemoteConfig.userPrivacyUrl;
    }

    public static String getUserCancelUrl() {
        return RemoteConfig.userCancelUrl;
    }
}
