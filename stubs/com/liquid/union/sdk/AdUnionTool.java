// Stand-in for the ad union SDK (com.liquid.union.sdk), which is not served: plain, no real ads, no network.
package com.liquid.union.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liquid.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the union. initialize keeps the configured tool, starts tracking the current
 * activity and answers the slot config on the main looper. The stand-in has no config service,
 * so it answers 0 for both slots, which the app reads as "keep your own slot ids".
 */
public class AdUnionTool {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static AdUnionTool tool;

    private Context context;
    private String channel;
    private String deviceId;
    private String baseUrl;
    private boolean debug;
    private final Map<String, String> appKeys = new HashMap<>();
    private final UnionAdManager adManager = new UnionAdManager();

    public static void initialize(AdUnionTool config, final UnionConfigBackListener listener) {
        tool = config;
        if (config.context != null) {
            UnionActivityUtils.getInstance().register((Application) config.context.getApplicationContext());
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(0, 0);
                }
            }
        });
    }

    public static AdUnionTool getAdTool() {
        if (tool == null) {
            tool = new AdUnionTool();
        }
        return tool;
    }

    public UnionAdManager getAdManager() {
        return adManager;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final AdUnionTool config = new AdUnionTool();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setAppKey(String network, String key) {
            config.appKeys.put(network, key);
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public AdUnionTool build() {
            return config;
        }
    }
}
