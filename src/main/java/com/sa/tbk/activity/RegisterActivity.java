/*
 * Registration screen: the user enters a phone number, requests an SMS code, then submits the
 * phone, code, password and an optional inviter. TextWatcher callbacks keep the two buttons
 * enabled only when their fields are filled. The TimeCount countdown starts after a successful
 * code request and locks the code button for 60 seconds through the shared isCount flag. A
 * successful register call stops the countdown and leaves the screen, and the msg of every server
 * reply is shown as a toast.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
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
import com.sa.tbk.widget.ClearEditText;
import com.sa.tbk.widget.ShowPwdEditText;

import okhttp3.Headers;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.phone)
    ClearEditText phoneEt;
    @BindView(R.id.pwdEt)
    ShowPwdEditText pwdEt;
    @BindView(R.id.yzm)
    EditText yzmEt;
    @BindView(R.id.yqr)
    ClearEditText yqrEt;
    @BindView(R.id.btn_yzm)
    TextView btn_yzm;
    @BindView(R.id.btn)
    TextView btn;
    /**
     * True while the countdown runs; afterTextChanged leaves btn_yzm alone then, so typing cannot
     * re-enable it mid-countdown.
     */
    private boolean isCount = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_register);
        title.setText("注册");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // All four fields share one watcher, so any edit re-evaluates both buttons.
        phoneEt.addTextChangedListener(this);
        pwdEt.addTextChangedListener(this);
        yzmEt.addTextChangedListener(this);
        yqrEt.addTextChangedListener(this);

        btn_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString().trim();
                String yzm = yzmEt.getText().toString().trim();
                String pwd = pwdEt.getText().toString().trim();
                String yqr = yqrEt.getText().toString().trim();
                // Checks the same required fields as the enable rule in afterTextChanged; the
                // inviter may be empty.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(RegisterActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(yzm)){
                    Toast.makeText(RegisterActivity.this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(pwd)){
                    Toast.makeText(RegisterActivity.this,"请输入密码",Toast.LENGTH_SHORT).show();
                }else{
                    register(phone,yzm,pwd,yqr);
                }
            }
        });
        // 60000 ms in total with a tick every 1000 ms, created before either button can be tapped
        // so that getCode can start it.
        time = new TimeCount(1000*60, 1000);//构造CountDownTimer对象
    }

    private TimeCount time;
    //发送验证码方法
    private void getCode(){
        String name = phoneEt.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }else{
            String url= "http://203.0.113.1/login/send";
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("phone",name);
            // Sent as form data: the phone and isFirst=1.
            params.addFormDataPart("isFirst",1);
            HttpRequest.post(url, params, new JsonHttpRequestCallback() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    Log.d("aaaaa",jsonObject.toJSONString());
                    super.onSuccess(jsonObject);
                    // The countdown starts only when the server reports code 1, but the message is
                    // toasted for any code.
                    if(jsonObject.getInteger("code") == 1){
                        time.start();
                    }
                    Toast.makeText(RegisterActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Log.d("aaaaa",msg);
                    Toast.makeText(RegisterActivity.this,"验证码发送失败",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    //注册方法
    private void register(String phone,String code,String pwd,String yqr){
        String url= "http://203.0.113.1/register";
        RequestParams params = new RequestParams(this);
        // Sent as a JSON body, unlike getCode's form data; inviteUser is included even when it is
        // empty.
        JSONObject json = new JSONObject();
        json.put("phone",phone);
        json.put("password",pwd);
        json.put("code",code);
        json.put("inviteUser",yqr);
        params.applicationJson(json);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa",jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                if(jsonObject.getInteger("code") == 1){
                    // Stops the countdown before leaving so its callbacks no longer update the
                    // button.
                    time.cancel();
                    onBackPressed();
                }
                Toast.makeText(RegisterActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.d("aaaaa",msg);
                Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onTick and onFinish from touching views after destruction, and pending
        // requests under HTTP_TASK_KEY are dropped too.
        time.cancel();
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // While counting down, TimeCount owns btn_yzm's state; otherwise the button follows
        // whether a phone number is present.
        if (!isCount) {
            if (phoneEt.length() != 0) {
                btn_yzm.setEnabled(true);
            } else {
                btn_yzm.setEnabled(false);
            }
        }
        // Register needs phone, password and code; the inviter field does not affect it.
        if (phoneEt.length() != 0 && pwdEt.length() != 0  && yzmEt.length() != 0) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    /**
     * Countdown that drives btn_yzm: each tick shows the remaining whole seconds and keeps the
     * button disabled, and finishing re-enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clearing isCount hands btn_yzm back to the phone-length rule in afterTextChanged.
            isCount = false;
            btn_yzm.setText("重新获取验证码");
            btn_yzm.setEnabled(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            isCount = true;
            // Integer division truncates; for example, 59400 ms shows "59s".
            btn_yzm.setText(millisUntilFinished/1000+"s");
            btn_yzm.setEnabled(false);
        }

    }
}
