/*
 * Binds an Alipay account number to the user: the trimmed entry must be exactly 11 characters
 * before submit posts it as a form field with the api_key header. On code 1, the cached user in
 * SpUtils gets the new number and a UserInfoChangedEvent carrying 2 is posted. A success dialog
 * then shows for two seconds before the screen closes. The text watcher only decides whether the
 * button is enabled; the length check happens on click.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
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
import com.sa.tbk.event.UserInfoChangedEvent;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.utils.DensityUtils;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.widget.SuccessDialog;

import org.greenrobot.eventbus.EventBus;

public class BindZFBActivity extends BaseActivity implements TextWatcher{

    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.phone)
    EditText phoneEt;
    @BindView(R.id.btn)
    TextView btn;
    /**
     * Set only after the length check passes. submit and its success callback both read it, so the
     * cached value matches what was sent.
     */
    String alipayNo;

    private SuccessDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_bind_zfb);
        title.setText("支付宝绑定");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        phoneEt.addTextChangedListener(this);
        SpannableString sp = new SpannableString(tips.getText().toString().trim());
        // Colors only the first character of the tips text red, so the text must not be empty or
        // setSpan throws.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red_ff)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setText(sp);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires exactly 11 characters after trimming; 10 or 12 are rejected with a
                // toast and nothing is sent. Only the length is checked, not which characters are
                // used.
                if (phoneEt.getText().toString().trim().length() != 11) {
                    Toast.makeText(BindZFBActivity.this, "请输入正确的支付宝账号", Toast.LENGTH_SHORT).show();
                } else {
                    alipayNo = phoneEt.getText().toString().trim();
                    submit();
                }
            }
        });
    }

    private void submit() {
        String url = "http://203.0.113.1/user/bindAlipay";
        RequestParams params = new RequestParams(this);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("api_key", SpUtils.getApiKey(this));
        params.addFormDataPart("alipayNo", alipayNo);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                if (jsonObject.getInteger("code") == 1) {
                    PersonModel model = SpUtils.getUser(BindZFBActivity.this);
                    // The cached user is changed in place and saved back. The event then carries 2
                    // with the number, where the phone screen sends 1.
                    model.getUser().setAlipayNo(alipayNo);
                    SpUtils.saveUser(BindZFBActivity.this, model);
                    EventBus.getDefault().post(new UserInfoChangedEvent(2, alipayNo));
                    // Created and sized to 80% of the screen width once, then reused if the
                    // request succeeds again.
                    if (dialog == null) {
                        dialog = new SuccessDialog(BindZFBActivity.this, "绑定成功");
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        params.width = (int)(DensityUtils.getScreenWidth(BindZFBActivity.this) * 0.8);
                        dialog.getWindow().setAttributes(params);
                    }
                    dialog.show();
                    // The dialog stays up for 2000 ms, then closes and the activity goes back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    },2000);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(BindZFBActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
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
        // Any non-empty input enables the button; a wrong length is reported by the click handler,
        // not here.
        if (phoneEt.length() != 0) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests registered under HTTP_TASK_KEY so their callbacks don't run after the
        // activity is destroyed.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
