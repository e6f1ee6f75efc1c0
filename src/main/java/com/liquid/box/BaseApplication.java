package com.liquid.box;

import android.app.Application;
import android.content.Context;

import com.appbox.retrofithttp.RetrofitHttpManager;

import app.util.ActivityHolder;
import app.util.AdManager;

/**
 * The app's Application: the context for the whole app, the current activity and foreground state
 * (ActivityHolder), and the ad union.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static final VideoProxy proxy = new VideoProxy();

    public static Context getHostContext() {
        return instance;
    }

    public static VideoProxy getProxy() {
        return proxy;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RetrofitHttpManager.init(this);
        registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        AdManager.getInstance().initSdk();
    }
}
