// Stand-in for the WeChat app behind the served WeChat SDK (com.tencent.mm.opensdk): the SDK cannot
// reach a WeChat app here. Plain sign-in: it answers every valid auth request with a fresh code.
package com.tencent.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;

import android.content.Intent;

import java.util.UUID;

/**
 * The API the app gets instead of WXAPIFactory.createWXAPI. A SendAuth request is answered on the
 * main looper, as WeChat answers through the app's entry handler: errCode OK, a one-time code and
 * the request's state. Other requests are not supported here and are refused.
 */
public class WXApiStandIn implements IWXAPI {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final IWXAPIEventHandler entryHandler;

    public WXApiStandIn(Context context, IWXAPIEventHandler entryHandler) {
        this.entryHandler = entryHandler;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!(req instanceof SendAuth.Req) || !req.checkArgs()) {
            return false;
        }
        final SendAuth.Req auth = (SendAuth.Req) req;
        main.post(new Runnable() {
            @Override
            public void run() {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.code = UUID.randomUUID().toString().replace("-", "");
                resp.state = auth.state;
                resp.transaction = auth.transaction;
                entryHandler.onResp(resp);
            }
        });
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean registerApp(String appId, long flags) {
        return true;
    }

    @Override
    public void unregisterApp() {
    }

    /** Answers come straight to the entry handler, never through an intent. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public int getWXAppSupportAPI() {
        return 0;
    }

    @Override
    public boolean openWXApp() {
        return false;
    }

    @Override
    public boolean sendResp(BaseResp resp) {
        return false;
    }

    @Override
    public void detach() {
    }

    @Override
    public void setLogImpl(ILog log) {
    }
}
