/*
 * Binds a new phone number to the account in two steps: getCode asks the server to send a
 * verification code, then submit sends the number and the code to change the phone. A 60-second
 * TimeCount disables the code button after a successful send. The isCount flag it sets stops the
 * text watcher from re-enabling that button during the countdown. After a successful change, the
 * cached user in SpUtils is updated and a UserInfoChangedEvent is posted on the default EventBus.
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
import com.sa.tbk.event.UserInfoChangedEvent;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.widget.ClearEditText;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.phone)
    ClearEditText phoneEt;
    @BindView(R.id.yzm)
    EditText yzmEt;

    @BindView(R.id.btn)
    TextView btn;
    @BindView(R.id.btn_yzm)
    TextView btn_yzm;

    /**
     * The submit button's click handler fills these. submit and its success callback both read
     * phone, so the number saved locally is the one that was sent.
     */
    String phone, code;

    private TimeCount time;
    /**
     * True while the countdown runs: onTick sets it and onFinish clears it.
     */
    private boolean isCount = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_bind_phone);
        title.setText("手机号绑定");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        phoneEt.addTextChangedListener(this);
        yzmEt.addTextChangedListener(this);
        btn_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = phoneEt.getText().toString().trim();
                code = yzmEt.getText().toString().trim();
                submit();
            }
        });
        // Created here and cancelled in onDestroy; it runs 60000 ms in total with a tick every
        // 1000 ms.
        time = new TimeCount(60000, 1000);
    }

    private void getCode() {
        // Reads the field itself rather than the phone field, so a code can be requested before
        // submit is ever pressed. Only emptiness is checked here.
        String name = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            String url = "http://203.0.113.1/login/send";
            RequestParams params = new RequestParams(this);
            params.addFormDataPart("phone", name);
            params.addFormDataPart("isFirst", 0);
            HttpRequest.post(url, params, new JsonHttpRequestCallback() {
                @Override
                protected void onSuccess(JSONObject jsonObject) {
                    Log.d("aaaaa", jsonObject.toJSONString());
                    super.onSuccess(jsonObject);
                    if (jsonObject.getInteger("code") == 1) {
                        // The countdown starts only when the server reports code 1; the server's
                        // msg is shown either way.
                        time.start();
                    }
                    Toast.makeText(BindPhoneActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    super.onFailure(errorCode, msg);
                    Log.d("aaaaa", msg);
                    Toast.makeText(BindPhoneActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void submit() {
        String url = "http://203.0.113.1/user/changePhone";
        RequestParams params = new RequestParams(this);
        // Sends the number and code as form fields, with the api_key header taken from SpUtils.
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("api_key", SpUtils.getApiKey(this));
        params.addFormDataPart("newPhone", phone);
        params.addFormDataPart("newCode", code);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                if (jsonObject.getInteger("code") == 1) {
                    // Updates the cached user and saves it back, then posts the event with 1 and
                    // the new number before going back.
                    PersonModel model = SpUtils.getUser(BindPhoneActivity.this);
                    model.getUser().setUserPhone(phone);
                    SpUtils.saveUser(BindPhoneActivity.this, model);
                    EventBus.getDefault().post(new UserInfoChangedEvent(1, phone));
                    Toast.makeText(BindPhoneActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    Toast.makeText(BindPhoneActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(BindPhoneActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
        // During a countdown the code button is left alone. onTick disables it every second, and
        // an edit must not re-enable it early.
        if (!isCount) {
            if (phoneEt.length() !=0 ) {
                btn_yzm.setEnabled(true);
            } else {
                btn_yzm.setEnabled(false);
            }
        }
        // The submit button needs at least one character in both the phone and the code fields.
        if (phoneEt.length() != 0 && yzmEt.length() != 0) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so onTick and onFinish do not touch views after the activity is
        // destroyed.
        time.cancel();
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Ends the countdown state and re-enables the button whatever the phone field holds.
            isCount = false;
            btn_yzm.setText("重新获取验证码");
            btn_yzm.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            isCount = true;
            // Shows whole seconds left, rounded down by integer division: 59400 ms shows as 59s.
            btn_yzm.setText(millisUntilFinished / 1000 + "s");
            btn_yzm.setEnabled(false);
        }
    }
}
