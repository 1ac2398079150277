/*
 * Lets the user share a product. It reads a comma-separated list of image URLs, a product id and a
 * ProductModel from the launching intent. The images appear in a horizontal RecyclerView with
 * exactly one checked, and the text box is prefilled with the product title. Each share button
 * builds a UMWeb link to the item URL, using the selected image as thumbnail, and sends it through
 * ShareAction to WEIXIN or WEIXIN_CIRCLE. Only after shareListener reports a result does submit
 * post the goods id, checked image URLs and text to the server.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.adapter.ImgAdapter;
import com.sa.tbk.model.ImgModel;
import com.sa.tbk.model.ProductModel;
import com.sa.tbk.utils.SpUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

public class ShareActivity extends BaseActivity {
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.contentEt)
    EditText contentEt;
    @BindView(R.id.count)
    TextView count;
    @BindView(R.id.wxBtn)
    LinearLayout wxBtn;
    @BindView(R.id.wxCircleBtn)
    LinearLayout wxCircleBtn;
    private ImgAdapter adapter;
    private List<ImgModel> list = new ArrayList<ImgModel>();
    private String smallImages;
    private String id;
    private ProductModel entity;
    private String content;
    /**
     * Index into both images and list. It starts at 0, matching the first image checked at load.
     */
    private int selected_position=0;

    @Override
    protected void initEvents() {
        smallImages = getIntent().getStringExtra("smallImages");
        id = getIntent().getStringExtra("id");
        entity = (ProductModel) getIntent().getSerializableExtra("entity");
        // Splits on commas, so "a,b" yields two images and an empty string yields one empty entry.
        // The smallImages extra must be present.
        final String[] images = smallImages.split(",");
        for (int i = 0; i < images.length; i++) {
            ImgModel model = new ImgModel();
            model.setUrl(images[i]);
            // Only the first image starts checked, which keeps the single-selection rule from the
            // start.
            if (i == 0) {
                model.setChecked(true);
            }
            list.add(model);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
//设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(linearLayoutManager);
        adapter = new ImgAdapter(this, list);
        adapter.setOnItemClickLitener(new ImgAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Enforces single selection. The tapped index becomes selected_position, and it is
                // the only item left checked.
                selected_position=position;
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).setChecked(true);
                    } else {
                        list.get(i).setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // With one item always checked, the counter reads 1 out of the total, for example
                // 1/4 for four images.
                setCount();
            }
        });
        recycleView.setAdapter(adapter);
        setCount();
        contentEt.setText(entity.getTitle());
        wxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a field because submit sends this text later, after the share result
                // arrives.
                content = contentEt.getText().toString().trim();
                UMWeb web = new UMWeb(entity.getItemUrl());
                web.setTitle("觅余");
                // The description falls back to the product title when the box is empty. The link
                // title here is fixed, while the circle button below uses the text as the title
                // instead.
                web.setDescription(TextUtils.isEmpty(content)?entity.getTitle():content);
                web.setThumb(new UMImage(ShareActivity.this, images[selected_position]));
                // shareListener is a field initializer, so it is already assigned when a button is
                // clicked.
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText(content).withMedia(web).setCallback(shareListener).share();
            }
        });
        wxCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = contentEt.getText().toString().trim();
                UMWeb web = new UMWeb(entity.getItemUrl());
                web.setTitle(TextUtils.isEmpty(content)?entity.getTitle():content);
                web.setThumb(new UMImage(ShareActivity.this, images[selected_position]));
                new ShareAction(ShareActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText(content).withMedia(web).setCallback(shareListener).share();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_share);
        title.setText("创建分享");
        super.onCreate(savedInstanceState);
    }

    /**
     * Counts checked images and shows them over the total as "selected/total".
     */
    private void setCount() {
        int selectedSize = 0;
        for (ImgModel model : list) {
            if (model.isChecked()) {
                selectedSize++;
            }
        }
        count.setText(selectedSize + "/" + list.size());
    }

    /**
     * Records a completed share with a form-encoded POST that sends the api_key header from
     * SpUtils. Its callbacks only delegate to the base class.
     */
    private void submit() {
        String url = "http://203.0.113.10/user/share";
        RequestParams params = new RequestParams(this);
        params.addHeader("Content-Type", "application/x-www-form-urlencoded");
        params.addHeader("api_key", SpUtils.getApiKey(this));
        params.addFormDataPart("goodsId", id);
        String img = "";
        // Joins checked URLs, each followed by a comma, so one checked URL "u1" is sent as "u1,".
        for (ImgModel model : list) {
            if (model.isChecked()) {
                img = img + model.getUrl() + ",";
            }
        }
        params.addFormDataPart("img", img);
        params.addFormDataPart("content", content);
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());//打印服务器返回的json数据
                super.onSuccess(jsonObject);
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }
    // 友盟的回调，只是回调了分享操作的结果
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // This is the only place submit is called, so a share is recorded only when the share
            // reports a result.
            Toast.makeText(ShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            submit();
        }

        /**
         * 失败的回调
         *
         * @param platform 平台名称
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast appends the throwable's message to the text.
            Toast.makeText(ShareActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台名称
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };
}
