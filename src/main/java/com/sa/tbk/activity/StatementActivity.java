/*
 * Shows the user's income summary and opens the order list, income detail, withdraw and
 * account-binding screens. initEvents registers for EventBus, wires three click listeners and
 * calls getData. getData fills the three number views and keeps one value in money for the
 * withdraw button. A WithDrawEvent delivered on the main thread runs getData again, and onDestroy
 * unregisters so a destroyed activity stops receiving events.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.sa.tbk.utils.UIUtils;

import okhttp3.Headers;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StatementActivity extends BaseActivity {

    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.number_1)
    TextView number_1;
    @BindView(R.id.number_2)
    TextView number_2;
    @BindView(R.id.btn)
    TextView btn;
    @BindView(R.id.withdraw)
    TextView withdraw;
    @BindView(R.id.btn_1)
    LinearLayout btn_1;
    /**
     * Filled from the response's "id" field in getData. It stays null until the first successful
     * fetch, so until then the withdraw button does nothing for a user with a bound account.
     */
    String money;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_statement);
        title.setText("我的报表");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        // This registration pairs with the unregister in onDestroy; without it onMessageEvent is
        // never called.
        EventBus.getDefault().register(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MineOrderActivity serves both this button and btn_1; only the pageType extra (2
                // here, 1 for btn_1) and the title extra differ.
                Intent intent=new Intent(StatementActivity.this, MineOrderActivity.class);
                intent.putExtra("pageType",2);
                intent.putExtra("title","收入明细");
                UIUtils.startActivity(intent);
            }
        });

        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Withdrawal needs an account number on the user stored by SpUtils. With one, the
                // withdraw screen opens only once money has been loaded. Without one, the binding
                // screen opens instead.
                if(!TextUtils.isEmpty(SpUtils.getUser(StatementActivity.this).getUser().getAlipayNo())){
                    if(!TextUtils.isEmpty(money)) {
                        Intent intent = new Intent(StatementActivity.this, WithdrawActivity.class);
                        intent.putExtra("money", money);
                        UIUtils.startActivity(intent);
                    }
                }else{
                    Intent intent=new Intent(StatementActivity.this, BindZFBActivity.class);
                    UIUtils.startActivity(intent);
                }
            }
        });

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(StatementActivity.this, MineOrderActivity.class);
                intent.putExtra("pageType",1);
                intent.putExtra("title","订单列表");
                UIUtils.startActivity(intent);
            }
        });
        // The first load runs only after all listeners are in place.
        getData();
    }
    private void getData(){
        // The GET carries the stored api_key header and a JSON content type; the same request is
        // repeated on every WithDrawEvent.
        String url= "http://203.0.113.10/user/income";
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(this));
        params.applicationJson();
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa",jsonObject.toJSONString());
                super.onSuccess(jsonObject);

                // An empty or missing "id" is shown as 0 and money becomes "0", so after any
                // successful fetch the withdraw screen gets a string. For example "12.5" is shown
                // and passed on unchanged.
                if(TextUtils.isEmpty(jsonObject.getString("id"))){
                    money="0";
                    number.setText("0");
                }else{
                    money=jsonObject.getString("id");
                    number.setText(jsonObject.getString("id"));
                }

                // Both monthly figures are prefixed with the yuan sign and shown as the server
                // sent them.
                number_1.setText("¥"+jsonObject.getString("monthIncome"));
                number_2.setText("¥"+jsonObject.getString("lastMonthIncome"));

            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // A failure leaves the shown figures and money as they were and only shows a
                // toast.
                Toast.makeText(StatementActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs on the main thread, so getData can be started from UI code; the figures reload after
     * each WithDrawEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WithDrawEvent event) {
       getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy balances the register in initEvents.
        EventBus.getDefault().unregister(this);
    }
}
