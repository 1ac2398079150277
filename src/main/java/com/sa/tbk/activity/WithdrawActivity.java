/*
 * Lets the user withdraw part of a balance to the account number taken from the stored user.
 * initEvents reads the balance from the "money" extra, fills the labels and wires the input. The
 * submit button is enabled only while the field has text, and a click validates the amount before
 * submit posts it as a form field with an api_key header. A response code of 1 posts a
 * WithDrawEvent on EventBus, shows the server message and closes the screen; any other code only
 * shows the message, and a network failure shows a fixed toast.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.sa.tbk.event.WithDrawEvent;
import com.sa.tbk.utils.SpUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WithdrawActivity extends BaseActivity implements TextWatcher {

    /**
     * The balance as received; it must be a numeric string, since the click handler parses it with
     * Double.parseDouble.
     */
    String money;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.yue)
    TextView yueTv;
    @BindView(R.id.zfb)
    TextView zfbTv;
    @BindView(R.id.btn)
    TextView btn;
    /**
     * The trimmed amount captured on each click and sent by submit.
     */
    String cash;
    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_withdraw);
        title.setText("提现");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        money=getIntent().getStringExtra("money");
        yueTv.setText("¥"+money);
        zfbTv.setText(SpUtils.getUser(this).getUser().getAlipayNo());
        // Only the first character of the tip text is coloured red (span 0 to 1). The text is
        // trimmed first, so a leading space cannot take the colour.
        SpannableString sp=new SpannableString(tips.getText().toString().trim());
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_red_ff)),0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setText(sp);

       // The activity itself is the TextWatcher; of its three callbacks, only afterTextChanged
       // does any work.
       editText.addTextChangedListener(this);
       btn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               cash=editText.getText().toString().trim();
               // The pattern accepts digits with an optional point and fraction, or a bare
               // fraction: "12", "12.", "12.5" and ".5" pass, while "1.2.3", "-1" and "abc" fail.
               if(TextUtils.isEmpty(cash) || !cash.matches("\\d+\\.?\\d*|\\.\\d+")){
                   Toast.makeText(WithdrawActivity.this,"请输入提现金额",Toast.LENGTH_SHORT).show();
               }else if(Double.parseDouble(cash)==0){
                   Toast.makeText(WithdrawActivity.this,"提现金额不能为0元",Toast.LENGTH_SHORT).show();
               } else if(Double.parseDouble(cash)>Double.parseDouble(money)){
                   Toast.makeText(WithdrawActivity.this,"提现金额超出可提现金额",Toast.LENGTH_SHORT).show();
               }else {
                   submit();
               }
           }
       });

    }

    /**
     * Sends the amount as the exact trimmed string the user typed, not as a reformatted number.
     */
    private void submit() {
        String url = "http://203.0.113.10/user/income/cash";
        RequestParams params = new RequestParams(this);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("api_key", SpUtils.getApiKey(this));
        params.addFormDataPart("money",cash );
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa",jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // Only code 1 counts as success; the server's msg is shown in both branches.
                if(jsonObject.getInteger("code")==1){
                    // The event is posted before the screen closes, so subscribers see it while
                    // this activity is still finishing.
                    EventBus.getDefault().post(new WithDrawEvent());
                    Toast.makeText(WithdrawActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }else {
                    Toast.makeText(WithdrawActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(WithdrawActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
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
      // The button only tracks whether the field is empty. Text made of spaces enables it, but the
      // click check rejects it after trimming.
      if(editText.length()!=0){
          btn.setEnabled(true);
      }else {
          btn.setEnabled(false);
      }
    }
}
