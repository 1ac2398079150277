// Replacement for okhttpfinal's JsonHttpRequestCallback: the body parsed as a fastjson JSONObject.
package cn.finalteam.okhttpfinal;

import com.alibaba.fastjson.JSONObject;

public class JsonHttpRequestCallback extends BaseHttpRequestCallback {
    protected void onSuccess(JSONObject jsonObject) {
    }

    boolean success(Object json) {
        if (!(json instanceof JSONObject)) {
            return false;
        }
        onSuccess((JSONObject) json);
        return true;
    }
}
