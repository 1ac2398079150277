/*
 * Lets the user type feedback and posts it as a form field with the stored api_key header.
 * afterTextChanged enables the button only while the text box is non-empty. The click stores the
 * trimmed text in content and calls submit. On code 1 the server's msg is shown and the screen
 * closes; on other codes the msg is shown and the screen stays. onDestroy drops pending HTTP
 * tasks.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import okhttp3.Headers;
import okhttp3.Response;

public class FeedBackActivity extends BaseActivity implements TextWatcher {
    /**
     * The feedback text box; its trimmed text becomes content.
     */
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.btn)
    TextView btn;
    String content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_feed_back);
        title.setText("反馈意见");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        name.addTextChangedListener(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = name.getText().toString().trim();
                submit();
            }
        });
    }

    private void submit() {
        String url = "http://203.0.113.10/user/feedback";
        RequestParams params = new RequestParams(this);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("api_key", SpUtils.getApiKey(this));
        // The text goes out as a form part named content, not as a JSON body like the other
        // requests here.
        params.addFormDataPart("content", content);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                if (jsonObject.getInteger("code") == 1) {
                    Toast.makeText(FeedBackActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Going back only on code 1 keeps the typed text when the server rejects it.
                    onBackPressed();
                } else {
                    Toast.makeText(FeedBackActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(FeedBackActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Length counts untrimmed characters, so spaces alone enable the button and then send
        // empty content.
        if (name.length() != 0) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests tracked under HTTP_TASK_KEY, so their callbacks do not toast or navigate
        // on a destroyed activity.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
