// Stand-in for the maker's HTTP library (com.appbox.retrofithttp.callback.SimpleCallBack): receives
// the raw answer body (a String) or the failure, on the main thread.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class SimpleCallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
