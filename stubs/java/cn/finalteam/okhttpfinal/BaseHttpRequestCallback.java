// Replacement for okhttpfinal's callbacks: base of the JSON callbacks, every method runs on the main thread.
package cn.finalteam.okhttpfinal;

import okhttp3.Headers;
import okhttp3.Response;

public abstract class BaseHttpRequestCallback {
    public void onResponse(Response httpResponse, String response, Headers headers) {
    }

    public void onFailure(int errorCode, String msg) {
    }

    public void onFinish() {
    }

    // calls onSuccess and returns true when json is the expected kind
    abstract boolean success(Object json);
}
