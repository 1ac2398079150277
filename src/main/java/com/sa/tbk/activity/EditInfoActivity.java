/*
 * Collects a recipient name, phone, address and optional remark, then posts them as a JSON body
 * with the stored api_key header. Through the TextWatcher callbacks, afterTextChanged enables the
 * button only while name, phone and address are all non-empty. A click copies the trimmed texts
 * into the String fields and then calls submit, which reads them. On reply code 1, a CommomDialog
 * is shown; its close listener posts a CloseEvent and leaves the screen.
 */
package com.sa.tbk.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.event.CloseEvent;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.widget.CommomDialog;

import org.greenrobot.eventbus.EventBus;

public class EditInfoActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.name)
    EditText nameEt;
    @BindView(R.id.phone)
    EditText phoneEt;
    @BindView(R.id.address)
    EditText addressEt;
    @BindView(R.id.remark)
    EditText remarkEt;
    @BindView(R.id.btn)
    TextView btn;
    private CommomDialog dialog;
    /**
     * Set on each click just before submit. The text is trimmed, so a field holding only spaces is
     * sent as empty.
     */
    String name;
    String phone;
    String address;
    String remark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_edit_info);
        title.setText("填写信息");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initEvents() {
        // Remark gets no watcher because it plays no part in enabling the button.
        nameEt.addTextChangedListener(this);
        phoneEt.addTextChangedListener(this);
        addressEt.addTextChangedListener(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameEt.getText().toString().trim();
                phone = phoneEt.getText().toString().trim();
                address = addressEt.getText().toString().trim();
                remark = remarkEt.getText().toString().trim();
                submit();
            }
        });
    }

    /**
     * The api_key header is read from SpUtils on every call rather than kept in a field.
     */
    private void submit() {
        String url = "http://203.0.113.10/index/getMyWelfare";
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(this));
        JSONObject json = new JSONObject();
        json.put("receiveName", name);
        json.put("receivePhone", phone);
        json.put("receiveAddress", address);
        json.put("remark", remark);
        params.applicationJson(json);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Only code 1 counts as success; any other code shows the server's msg as a toast.
                // The dialog is built on the first success and reused after that.
                if (jsonObject.getInteger("code") == 1) {
                    if (dialog == null) {
                        dialog = new CommomDialog(EditInfoActivity.this, "信息提交成功请耐心等待", listener);
                    }
                    dialog.show();
                } else {
                    Toast.makeText(EditInfoActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // The typed text stays in the fields, so the user can simply press the button
                // again.
                Toast.makeText(EditInfoActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Runs for either dialog button, since confirm is ignored. It posts CloseEvent on the default
     * EventBus, dismisses the dialog it was given, then goes back.
     */
    CommomDialog.OnCloseListener listener = new CommomDialog.OnCloseListener() {
        @Override
        public void onClick(Dialog dialog, boolean confirm) {
            EventBus.getDefault().post(new CloseEvent());
            dialog.dismiss();
            onBackPressed();
        }
    };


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
        // Example: name "a", phone "1" and an empty address disable the button; typing one address
        // character enables it.
        if (nameEt.length() != 0 && phoneEt.length() != 0 & addressEt.length() != 0) {
            btn.setEnabled(true);
        } else {
            btn.setEnabled(false);
        }
    }
}
