// Stand-in for the maker's HTTP library (com.appbox.retrofithttp): form POSTs to the hosts the app
// names, which the setting appbox.hosts (appbox.properties) sends to the server replacement at
// appbox.server, keeping the path.
package com.appbox.retrofithttp;

import android.content.Context;

import com.appbox.baseutils.AppboxSettings;
import com.appbox.retrofithttp.request.PostRequest;

import java.net.URI;
import java.util.Arrays;

public class RetrofitHttpManager {
    private static Context context;

    /** Called once by the app's start with its application context. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static PostRequest post(String url) {
        return new PostRequest(route(url));
    }

    static String route(String url) {
        URI uri = URI.create(url);
        if (!Arrays.asList(AppboxSettings.get("appbox.hosts").split(",")).contains(uri.getHost())) {
            return url;
        }
        String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
        return AppboxSettings.get("appbox.server") + uri.getRawPath() + query;
    }
}
