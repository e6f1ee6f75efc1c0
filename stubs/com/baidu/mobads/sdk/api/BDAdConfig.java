// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), which is not served: plain, no real ads, no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.util.Log;

public class BDAdConfig {
    private final String appName;
    private final String appsid;

    private BDAdConfig(String appName, String appsid) {
        this.appName = appName;
        this.appsid = appsid;
    }

    /**
     * In this stub init only logs the app name and id, while the Baidu SDK initializes itself with
     * them.
     */
    public void init() {
        Log.d("BDAdConfig", "init " + appName + " " + appsid);
    }

    public static class Builder {
        private String appName;
        private String appsid;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(appName, appsid);
        }
    }
}
