// Stand-in for the maker's HTTP library (com.appbox.retrofithttp.GsonUtils): one shared Gson.
package com.appbox.retrofithttp;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
