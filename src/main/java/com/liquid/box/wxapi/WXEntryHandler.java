/*
 * Handles the WeChat SDK's callbacks. A granted auth response's code is put into JSON,
 * AES-encrypted when the remote config turns encryption on, and posted as business_data to the
 * login endpoint. On a reply with code 1, the data object becomes the stored user id and user
 * JSON, and the account is refreshed. Requests are ignored. Refusals, server messages and parse
 * failures end the flow without a retry.
 */
package com.liquid.box.wxapi;

import android.widget.Toast;

import com.appbox.baseutils.AesUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.google.gson.Gson;
import com.liquid.box.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.util.ApiCallback;
import app.util.Logger;
import app.util.RemoteConfig;
import app.util.SdkLauncher;
import app.util.ToastUtils;
import app.util.UserInfoManager;

/**
 * WeChat's answer to the login dialog's auth request: the code goes to the server's login, which
 * binds the WeChat account to this device; the user's account is then reloaded, so the screens
 * that follow the account show the logged-in user.
 */
public class WXEntryHandler implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryHandler";
    private static final String LOGIN_URL = "https://api.app.example/user/wx_login";

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any other response type, or a non-OK code such as a cancel or denial, stops here and is
        // only logged.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Logger.info(TAG, "auth not granted: " + resp.errCode);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("code", ((SendAuth.Resp) resp).code);
        String json = new Gson().toJson(params);
        RetrofitHttpManager.post(LOGIN_URL)
                .params("business_data", RemoteConfig.encryptEnabled ? AesUtils.encrypt(json) : json)
                .execute(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject answer = new JSONObject(response);
                            // Any code other than 1 is a refusal, including a missing one, which
                            // optInt reads as 0. The server's message is toasted and nothing is
                            // stored.
                            if (answer.optInt("code") != 1) {
                                ToastUtils.show(BaseApplication.getHostContext(), answer.optString("message"), Toast.LENGTH_SHORT);
                                return;
                            }
                            // getJSONObject throws when data is missing, which lands in the catch
                            // below and leaves the stored account untouched by this call.
                            JSONObject user = answer.getJSONObject("data");
                            SdkLauncher.setUserId(user.optString("user_id"));
                            SdkLauncher.setUserInfoJson(user.toString());
                            UserInfoManager.getInstance().refreshUserInfo();
                        } catch (Exception e) {
                            Logger.error(TAG, "login: " + e.getMessage());
                        }
                    }
                });
    }
}
