/*
 * Collects an agent application (name, phone, weixin and an optional remark) and posts it to the
 * server as a JSON body. The activity watches its own text fields so the submit button is enabled
 * only while the three required fields are filled. A click copies all four fields into instance
 * strings, and then submit builds and sends the request. A reply with code 1 shows a success
 * dialog for two seconds and then leaves the screen; any other code shows the server's msg.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.sa.tbk.utils.DensityUtils;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.widget.SuccessDialog;

public class AgentActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.name)
    EditText nameEt;
    @BindView(R.id.phone)
    EditText phoneEt;
    @BindView(R.id.weixin)
    EditText weixinEt;
    @BindView(R.id.remark)
    EditText remarkEt;
    @BindView(R.id.btn)
    TextView btn;

    private SuccessDialog dialog;
    /**
     * Only the click handler fills these, just before submit reads them. They hold trimmed text,
     * so a field of only spaces becomes an empty string.
     */
    String name, phone, weixin, remark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_agent);
        title.setText("成为代理人");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // Only the three required fields are watched. remarkEt gets no listener because the remark
        // may stay empty.
        nameEt.addTextChangedListener(this);
        phoneEt.addTextChangedListener(this);
        weixinEt.addTextChangedListener(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = nameEt.getText().toString().trim();
                phone = phoneEt.getText().toString().trim();
                weixin = weixinEt.getText().toString().trim();
                remark = remarkEt.getText().toString().trim();
                submit();
            }
        });
    }

    /**
     * Sends the api_key header from SpUtils with a JSON body whose keys differ from the field
     * names: phone goes out as contactInfo and weixin as wxNo.
     */
    private void submit() {
        String url = "http://203.0.113.1/index/agent";
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(this));
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("contactInfo", phone);
        json.put("wxNo", weixin);
        json.put("remark", remark);
        params.applicationJson(json);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                if (jsonObject.getInteger("code") == 1) {
                    // The dialog is built and sized once and reused on later successes. Its width
                    // is 80% of the screen, e.g. 864 px on a screen 1080 px wide.
                    if (dialog == null) {
                        dialog = new SuccessDialog(AgentActivity.this, "我们已收到申请\n请耐心等候审核结果。");
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        params.width = (int) (DensityUtils.getScreenWidth(AgentActivity.this) * 0.8);
                        dialog.getWindow().setAttributes(params);
                    }
                    dialog.show();
                    // After 2000 ms the dialog is closed and the screen is left through
                    // onBackPressed, so the confirmation is visible before returning.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    }, 2000);
                }else {
                    Toast.makeText(AgentActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(AgentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit of any watched field. The button is enabled only while name, phone
        // and weixin each hold at least one character, whitespace included.
        if (nameEt.length() != 0 && phoneEt.length() != 0 & weixinEt.length() != 0) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests registered under HTTP_TASK_KEY, so their callbacks are not delivered
        // after the activity is gone.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
