package app.util;

import android.content.Context;

import com.liquid.box.wxapi.WXEntryHandler;
import com.tencent.mm.WXApiStandIn;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The app's WeChat API. No WeChat app can be reached here, so the API is the sign-in stand-in,
 * which answers the app's entry handler as WeChat would.
 */
public class WeChatShareHelper {
    private final IWXAPI api;

    public WeChatShareHelper(Context context) {
        api = new WXApiStandIn(context, new WXEntryHandler());
    }

    public IWXAPI getApi() {
        return api;
    }
}
