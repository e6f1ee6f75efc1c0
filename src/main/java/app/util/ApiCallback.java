package app.util;

import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

/**
 * The app's base HTTP callback: callers override what they need and may call super.
 */
public class ApiCallback<T> extends SimpleCallBack<T> {

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onError(ApiException e) {
    }
}
