// Stand-in for the maker's event-tracking SDK (its API sits in app.util in the first commit), which is not served: plain, no network.
package app.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracking SDK, set up once by init. Each event is sent with the app's and the user's fields
 * from the ConfigProvider; the stand-in has no collector to send to, so it logs each event under
 * the tag "SdkConfig".
 */
public class SdkConfig {
    private static SdkConfig instance;
    private final SdkConfigBuilder config;

    private SdkConfig(SdkConfigBuilder config) {
        this.config = config;
    }

    public static void init(Context context, SdkConfigBuilder builder) {
        instance = new SdkConfig(builder);
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    public void trackEvent(String eventName, Map<String, String> params) {
        send("event", eventName, params);
    }

    public void trackLeaveEvent(String eventName, Map<String, String> params) {
        send("leave", eventName, params);
    }

    private void send(String kind, String eventName, Map<String, String> params) {
        Map<String, String> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("app_name", config.appName);
        event.put("app_id", config.appId);
        if (config.provider != null) {
            event.put("channel", config.provider.getChannel());
            event.put("uid", config.provider.getUserId());
            event.put("user", String.valueOf(config.provider.getUserInfo()));
        }
        Log.i("SdkConfig", kind + " " + eventName + " " + event);
    }

    public static class SdkConfigBuilder {
        private String appName;
        private boolean debug;
        private String appId;
        private String appSecret;
        private ConfigProvider provider;

        public SdkConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SdkConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public SdkConfigBuilder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public SdkConfigBuilder setConfigProvider(ConfigProvider provider) {
            this.provider = provider;
            return this;
        }
    }
}
