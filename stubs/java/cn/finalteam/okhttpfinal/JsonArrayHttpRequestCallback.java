// Replacement for okhttpfinal's JsonArrayHttpRequestCallback: the body parsed as a fastjson JSONArray.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONArray;

public class JsonArrayHttpRequestCallback extends BaseHttpRequestCallback {
    protected void onSuccess(JSONArray jsonArray) {
    }

    boolean success(Object json) {
        if (!(json instanceof JSONArray)) {
            return false;
        }
        onSuccess((JSONArray) json);
        return true;
    }
}
