// Replacement for okhttpfinal's HttpRequest: runs calls on one shared OkHttpClient, answers on the main thread.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String url, BaseHttpRequestCallback callback) {
        send(url, null, false, callback);
    }

    public static void get(String url, RequestParams params, BaseHttpRequestCallback callback) {
        send(url, params, false, callback);
    }

    public static void post(String url, RequestParams params, BaseHttpRequestCallback callback) {
        send(url, params, true, callback);
    }

    private static void send(String url, RequestParams params, boolean post, final BaseHttpRequestCallback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        final String key = params == null ? null : params.key;
        if (params != null) {
            for (Map.Entry<String, String> e : params.headers.entrySet()) {
                // the body sets its own Content-Type; a missing value (not logged in) is left out
                if (e.getValue() != null && !"Content-Type".equalsIgnoreCase(e.getKey())) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        if (post) {
            builder.post(params == null ? new FormBody.Builder().build() : params.body());
        }
        Call call = CLIENT.newCall(builder.build());
        HttpTaskHandler.getInstance().add(key, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, key, callback, null, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(call, key, callback, response, response.body().string(), null);
                } catch (IOException e) {
                    deliver(call, key, callback, null, null, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Call call, final String key, final BaseHttpRequestCallback callback,
                                final Response response, final String body, final String error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                HttpTaskHandler.getInstance().remove(key, call);
                if (call.isCanceled()) {
                    return;
                }
                if (response == null) {
                    callback.onFailure(1001, error);
                } else {
                    callback.onResponse(response, body, response.headers());
                    if (!response.isSuccessful()) {
                        callback.onFailure(response.code(), response.message());
                    } else if (!callback.success(parse(body))) {
                        callback.onFailure(1002, "not the expected JSON: " + body);
                    }
                }
                callback.onFinish();
            }
        });
    }

    private static Object parse(String body) {
        try {
            return JSON.parse(body);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
