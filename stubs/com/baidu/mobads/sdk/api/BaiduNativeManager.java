// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), which is not served: plain, no real ads, no network.
package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Feed loader; the stand-in has no feed ads, so a load answers an empty list. */
public class BaiduNativeManager {
    public BaiduNativeManager(android.content.Context context, String adPlaceId) {
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<NativeResponse> none = new ArrayList<>();
                listener.onNativeLoad(none);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onLPLoadFail();

        void onNativeFail(NativeErrorCode code);

        void onNoAd(NativeErrorCode code);
    }
}
