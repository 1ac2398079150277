/*
 * Fetches one help entry by the id passed in the "id" extra and shows its title and content.
 * initEvents reads the id and calls getData, which requests the entry and fills the two text
 * views; a failure only shows a toast. Leaving the screen removes the HTTP tasks registered under
 * HTTP_TASK_KEY.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.utils.SpUtils;

public class HelpDetailActivity extends BaseActivity {
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.contentTv)
    TextView contentTv;

    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_help_detail);
        title.setText("帮助详情");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // Must be read before getData, which builds the request path from this id.
        id = getIntent().getStringExtra("id");
        getData();
    }

    private void getData() {
        String url = "http://203.0.113.10/user/help/" + id;
        RequestParams params = new RequestParams(HelpDetailActivity.this);
        // The stored api key travels as a header on every request.
        params.addHeader("api_key", SpUtils.getApiKey(HelpDetailActivity.this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                String title = jsonObject.getString("title");
                String content = jsonObject.getString("content");

                // An empty or missing title leaves the view's current text in place instead of
                // blanking it.
                if (!TextUtils.isEmpty(title)) {
                    titleTv.setText(title);
                }

                // Same rule for content: only a non-empty value replaces the text.
                if (!TextUtils.isEmpty(content)) {
                    contentTv.setText(content);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // The text views are left untouched on failure; only the toast reports it.
                Toast.makeText(HelpDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

}
