// Replacement for okhttpfinal's RequestParams: headers and a form or JSON body, tagged with the screen's task key.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {
    final String key;
    final Map<String, String> headers = new LinkedHashMap<>();
    private final FormBody.Builder form = new FormBody.Builder();
    private String json;

    public RequestParams(HttpCycleContext context) {
        key = context.getHttpTaskKey();
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addFormDataPart(String name, String value) {
        form.add(name, value);
    }

    public void addFormDataPart(String name, int value) {
        form.add(name, String.valueOf(value));
    }

    public void applicationJson(JSONObject json) {
        this.json = json.toJSONString();
    }

    public void applicationJson() {
        json = "{}";
    }

    RequestBody body() {
        return json != null ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json) : form.build();
    }
}
