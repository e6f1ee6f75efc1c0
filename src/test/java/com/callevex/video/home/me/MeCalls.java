package com.callevex.video.home.me;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liquid.box.TestServer;

import app.util.RemoteConfig;
import app.util.UserInfoManager;

/** Server calls that the withdraw and account tests make for this device besides the screens' own. */
public final class MeCalls {
    private MeCalls() {
    }

    /** Posts to the app's host with business_data sent as the app sends it; returns the reply. */
    public static JsonObject post(String path, String business) throws Exception {
        final String[] answer = new String[1];
        String data = RemoteConfig.encryptEnabled ? AesUtils.encrypt(business) : business;
        RetrofitHttpManager.post("http://api.example" + path).params("business_data", data).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                answer[0] = body;
            }

            @Override
            public void onError(ApiException e) {
                answer[0] = "{}";
            }
        });
        TestServer.idleUntil(() -> answer[0] != null);
        return JsonParser.parseString(answer[0]).getAsJsonObject();
    }

    /** Reloads the account from the server and waits for it. */
    public static void refreshAccount() throws Exception {
        final Boolean[] done = new Boolean[1];
        UserInfoManager.getInstance().refreshUserInfo(success -> done[0] = success);
        TestServer.idleUntil(() -> done[0] != null);
    }
}
