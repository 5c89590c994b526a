/* Stand-in for the ZZ SDK's HTTP helper (not the real library): real requests on the app's OkHttp client (set up in HttpRequest.initHTTP, weather.server included), JSON answers delivered on the main thread. */
package com.zz.sdk.core.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZZHttpRequestUtils {

    public interface HttpRequestCallback {
        void onSuccess(Object result);

        void onFailed(Object result);

        void onException(String message);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** POSTs content as application/json. The second argument (null in the app) is ignored. */
    public static void sendAGHttpRequestForPost(Context context, Object unused, String url, String content, HttpRequestCallback callback) {
        RequestBody body = RequestBody.create(JSON, content == null ? "" : content);
        send(url, null, body, callback);
    }

    /**
     * GET. The second argument and the boolean (null and false in the app) are ignored; headers,
     * when given, are added to the request.
     */
    public static void sendHttpRequestForGet(Context context, Object unused, String url, Map<String, String> headers, boolean unusedFlag, HttpRequestCallback callback) {
        send(url, headers, null, callback);
    }

    private static void send(String url, Map<String, String> headers, RequestBody body, final HttpRequestCallback callback) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
            }
            request = (body == null ? builder.get() : builder.post(body)).build();
        } catch (RuntimeException e) {
            deliverException(callback, String.valueOf(e.getMessage()));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverException(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) callback.onFailed(code);
                            }
                        });
                        return;
                    }
                    final JSONObject json = new JSONObject(response.body().string());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) callback.onSuccess(json);
                        }
                    });
                } catch (Exception e) { // IOException while reading, JSONException
                    deliverException(callback, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverException(final HttpRequestCallback callback, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onException(message);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
