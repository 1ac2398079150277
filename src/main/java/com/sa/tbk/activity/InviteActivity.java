/*
 * Shows a server-provided HTML page in a web view under a toolbar, in one of two modes picked by
 * the pageType extra. Mode 1, the default, sets the invite title and makes the button open an
 * InviteDialog dropped below the toolbar. Any other value switches to the welfare title, restyles
 * the button and makes it open EditInfoActivity. In both modes initEvents ends by enabling
 * JavaScript and calling getData, whose callback loads the returned markup. The activity stays
 * registered on the default EventBus from onCreate to onDestroy, so a posted CloseEvent can finish
 * it.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.event.CloseEvent;
import com.sa.tbk.utils.UIUtils;
import com.sa.tbk.widget.InviteDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteActivity extends BaseActivity {
    @BindView(R.id.btn)
    TextView btn;
    @BindView(R.id.webView)
    WebView webView;
    /**
     * Created on the first button tap and reused afterwards, so repeated taps show the same dialog
     * instead of stacking new ones.
     */
    private InviteDialog dialog;
    private int pageType = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_invite);
        // This registration is matched by the unregister in onDestroy; while registered, any
        // CloseEvent on the default bus closes this screen.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // A missing extra falls back to 1, the invite mode; every value other than 1 selects the
        // welfare mode.
        pageType = getIntent().getIntExtra("pageType", 1);
        if (pageType == 1) {
            title.setText("邀请好友");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog == null) {
                        dialog = new InviteDialog(InviteActivity.this, onClickListener);
                    }
                    dialog.showAsDropDown(getToolbar());
                }
            });

        } else {
            title.setText("新用户福利");
            btn.setText("领取福利");
            btn.setTextColor(getResources().getColor(R.color.black));
            btn.setBackgroundColor(Color.parseColor("#FF6633"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(InviteActivity.this, EditInfoActivity.class);
                    UIUtils.startActivity(intent);
                }
            });
        }
        WebSettings wSet = webView.getSettings();
        // Enabled before getData runs so scripts inside the loaded markup can execute.
        wSet.setJavaScriptEnabled(true);

        getData();
    }


    private void getData() {
        String url = "http://203.0.113.10/index/welfare";
        HttpRequest.get(url, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                String content = jsonObject.getString("content");
                // An empty or absent content field leaves the web view blank rather than loading
                // an empty page.
                if (!TextUtils.isEmpty(content)) {
                    webView.loadData(content, "text/html; charset=UTF-8", null);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }


    /**
     * Passed into the InviteDialog, where a click on a view with id btn dismisses the dialog;
     * dialog is non-null here because only the dialog holds this listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn:
                    dialog.dismiss();
                    break;
            }
        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }

}
