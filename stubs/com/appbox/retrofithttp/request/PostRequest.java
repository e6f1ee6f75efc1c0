// Stand-in for the maker's HTTP library (com.appbox.retrofithttp.request.PostRequest): a real form
// POST on a background thread, with the device id and channel added as the library's common params.
package com.appbox.retrofithttp.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

public class PostRequest {
    /** Device id used until RetrofitHttpManager has the application context. */
    private static final String PROCESS_DEVICE_ID = java.util.UUID.randomUUID().toString();
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest params(Map<String, String> values) {
        params.putAll(values);
        return this;
    }

    /** The answer is dropped once the returned Disposable is disposed. */
    @SuppressWarnings("unchecked")
    public <T> Disposable execute(final SimpleCallBack<T> callBack) {
        final Disposable disposable = Disposables.empty();
        Context context = RetrofitHttpManager.getContext();
        params.put("device_id", context != null ? GlobalConfig.getDeviceId(context) : PROCESS_DEVICE_ID);
        params.put("channel", GlobalConfig.getInstance().getChannel());
        new Thread(() -> {
            String body = null;
            ApiException error = null;
            try {
                body = send();
            } catch (ApiException e) {
                error = e;
            } catch (Exception e) {
                error = new ApiException(-1, String.valueOf(e.getMessage()));
            }
            final String answer = body;
            final ApiException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (disposable.isDisposed()) {
                    return;
                }
                if (failure != null) {
                    callBack.onError(failure);
                } else {
                    callBack.onSuccess((T) answer);
                }
            });
        }).start();
        return disposable;
    }

    private String send() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ApiException(status, "HTTP " + status + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
