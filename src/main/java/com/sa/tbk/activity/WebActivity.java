/*
 * Shows a web page whose address arrives as the "url" intent extra, inside a WebView under a
 * toolbar whose back arrow closes the screen with a reverse slide animation. All the work happens
 * in onCreate: it inflates the layout, wires the toolbar, applies every WebView setting, and only
 * then loads the page, so the first load already uses those settings.
 */
package com.sa.tbk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sa.tbk.R;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
    private WebView huodongwebview;
    /**
     * Built from hashCode, so each activity instance gets its own key string.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();
    /**
     * Replaced in onCreate by getStringExtra, which returns null when the intent has no "url"
     * extra.
     */
    private String url = "";
    private Toolbar toolbar;
    private TextView title;

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        addBack();
        mToolbar.setNavigationIcon(R.mipmap.backwhite);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("详情");
        title= findViewById(R.id.title);
        title.setText("详情");
        // The toolbar arrow takes the same path as the system back key, then overrides the
        // transition so the screen slides out the reverse way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        });
        huodongwebview = findViewById(R.id.huodongwebview);
        WebSettings mWebSettings = huodongwebview.getSettings();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to an external browser.
        huodongwebview.setWebViewClient(new WebViewClient());

        // 设置支持多点触屏
        huodongwebview.setMotionEventSplittingEnabled(true);

        // Wide viewport together with overview mode lays the page out at full width and zooms it
        // out to fit the screen.
        mWebSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 设置缓冲大小，我设的是8M
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许javascript打开新窗口

        // The app cache is kept in this app's private cache directory.
        String appCachePath = getCacheDir().getAbsolutePath();
        mWebSettings.setAppCachePath(appCachePath);
        mWebSettings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        mWebSettings.setAppCacheEnabled(true); //应用可以有缓存
        mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        // The page loads last, after the client and all settings are in place.
        url = getIntent().getStringExtra("url");
        huodongwebview.loadUrl(url);
    }

    @Override
    protected void initEvents() {

    }

}
