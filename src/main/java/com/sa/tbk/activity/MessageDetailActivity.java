/*
 * Shows one message fetched by the id passed in the intent extra. initEvents reads the id and
 * calls getData, which sends a GET carrying the stored api key. Its callback copies the response's
 * title and content into the two text views; a failed request only shows a toast.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.utils.SpUtils;

public class MessageDetailActivity extends BaseActivity {


    //消息id
    private String id;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.rightView)
    TextView rightView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_message_detail);
        title.setText("消息详情");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // A missing extra leaves id null, and string concatenation then puts the text null at the
        // end of the request path.
        id = getIntent().getStringExtra("id");
        getData();
    }

    private void getData(){
        String url = "http://203.0.113.10/msg/" +id;

        RequestParams params = new RequestParams(this);
        // Sends the key saved by SpUtils with the request as the api_key header.
        params.addHeader("api_key",SpUtils.getApiKey(this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // Absent keys yield null here, which leaves the text view empty.
                name.setText(jsonObject.getString("title"));
                content.setText(jsonObject.getString("content"));
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(MessageDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void initData() {

    }

}
