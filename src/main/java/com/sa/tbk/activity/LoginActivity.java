/*
 * Signs a user in either with phone number and password or through a third-party account, then
 * stores the returned user and notifies the rest of the app. The two text fields share a
 * TextWatcher that keeps the login button disabled until both hold text. A tap copies their
 * trimmed values into name and pwd and calls submit, which posts them as JSON. The Taobao button
 * runs the Alibc login and passes the session's identity to submitThird as form data, while the
 * WeChat button only fetches profile data through UMShareAPI and prints it. Both server calls
 * share one success path: code 1 saves the PersonModel, posts a LoginEvent carrying pageType and
 * closes the screen.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.sa.tbk.R;
import com.sa.tbk.event.LoginEvent;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;
import com.sa.tbk.widget.ClearEditText;
import com.sa.tbk.widget.ShowPwdEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.phone)
    ClearEditText phone;
    @BindView(R.id.pwdEt)
    ShowPwdEditText pwdEt;
    @BindView(R.id.showTv)
    TextView showTv;
    @BindView(R.id.btn)
    TextView btnLogin;
    @BindView(R.id.btnRegister)
    TextView btnRegister;
    @BindView(R.id.btnForget)
    TextView btnForget;
    @BindView(R.id.qqBtn)
    ImageView qqBtn;
    @BindView(R.id.wxBtn)
    ImageView wxBtn;
    @BindView(R.id.wbBtn)
    ImageView wbBtn;
    @BindView(R.id.tbBtn)
    ImageView tbBtn;
    private boolean isHide = true;
    /**
     * Read from the launching intent (default 1) and carried unchanged in the LoginEvent posted
     * after a successful login.
     */
    private int pageType;
    /**
     * Filled only by the login button's click handler and read by submit, so submit relies on a
     * click having set them first.
     */
    String name;
    String pwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        title.setText("登录");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        pageType = getIntent().getIntExtra("pageType", 1);


        // Both fields share this activity as their watcher, so editing either one re-runs
        // afterTextChanged and recomputes the button state.
        phone.addTextChangedListener(this);
        pwdEt.addTextChangedListener(this);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name = phone.getText().toString().trim();
                pwd = pwdEt.getText().toString().trim();
                submit();

            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                UIUtils.startActivity(intent);

            }
        });
        btnForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                UIUtils.startActivity(intent);
            }
        });
        tbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int loginResult) {
                        // Sex is always sent as "1" and type as 1 on this Taobao path; identity,
                        // nickname and avatar come from the Alibc session that showLogin has just
                        // established.
                        submitThird(AlibcLogin.getInstance().getSession().openId, AlibcLogin.getInstance().getSession().nick,
                                "1", AlibcLogin.getInstance().getSession().avatarUrl, 1);

                    }

                    // A failed Taobao login is ignored: no message is shown and the screen stays
                    // open.
                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });

            }
        });
        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result arrives in authListener; this path never calls submitThird, so it
                // displays profile data but does not sign the user in.
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
            }
        });
    }

    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Joins every value of the returned map, one per line, in the map's iteration order;
            // an empty map gives an empty string and leaves showTv as it was.
            Toast.makeText(LoginActivity.this, "成功了", Toast.LENGTH_LONG).show();
            String str = "";
            for (String value : data.values()) {
                str += value + "\n";
            }
            if (!TextUtils.isEmpty(str)) {
                showTv.setText(str);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDKs receive the results of their login screens through this method, so removing
        // either forwarding call stops that SDK's callbacks from firing.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(this, requestCode, resultCode, data);
    }

    private void submit() {
        String url = "http://203.0.113.10/login";

        // The request body is a JSON object with the keys phone and password rather than form
        // fields.
        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        json.put("phone", name);
        json.put("password", pwd);
        params.applicationJson(json);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Only code 1 counts as success; any other code shows the server's msg text and
                // keeps the screen open so the user can retry.
                int code = jsonObject.getInteger("code");
                if (code == 1) {
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    // The obj payload is re-serialised with fastjson and parsed with Gson so it
                    // maps onto PersonModel's fields before SpUtils stores it.
                    PersonModel user = new Gson().fromJson(obj.toJSONString(), PersonModel.class);
                    SpUtils.saveUser(LoginActivity.this, user);

                    // Posted before finish, so subscribers learn of the login while this screen is
                    // closing; the back animations then replace the default exit transition.
                    EventBus.getDefault().post(new LoginEvent(pageType));
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                } else {
                    Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Transport or HTTP failures show a generic failure toast, distinct from the
                // server's own msg on a code other than 1.
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitThird(String unionId, String userNick, String sex, String userImg, int type) {
        String url = "http://203.0.113.10/login/third";

        RequestParams params = new RequestParams(this);
        // Unlike submit, this request sends url-encoded form fields, declared by this header.
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addFormDataPart("unionId", unionId);
        params.addFormDataPart("userNick", userNick);
        params.addFormDataPart("sex", sex);
        params.addFormDataPart("userImg", userImg);
        params.addFormDataPart("type", type);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                int code = jsonObject.getInteger("code");
                if (code == 1) {
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    PersonModel user = new Gson().fromJson(obj.toJSONString(), PersonModel.class);
                    SpUtils.saveUser(LoginActivity.this, user);
                    EventBus.getDefault().post(new LoginEvent(pageType));
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                } else {
                    Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Log.d("aaaaa", "onFailure：" + errorCode);
                Log.d("aaaaa", "onFailure：" + msg);
                Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Lengths are checked before trimming; the button is enabled only while both fields
        // contain at least one character.
        if (phone.length() == 0 || pwdEt.length() == 0) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the HTTP tasks registered under HTTP_TASK_KEY when the screen is destroyed, so
        // pending login requests are no longer tracked for it.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
