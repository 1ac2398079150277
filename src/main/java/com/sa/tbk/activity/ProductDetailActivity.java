/*
 * Shows one product passed in the Intent as "entity" and lists related products below it. For a
 * signed-in user, getUserInfo first fetches the profile and merges it into the stored user. Then,
 * whether that request succeeds or fails, initNomal builds the share button, the coupon button and
 * the header. A signed-out user gets initNomal at once. getData fetches related goods by the
 * product's favorId and appends them to the list backing ProductHorizontalAdapter. Tapping a
 * related item opens another instance of this activity for that item.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sa.tbk.R;
import com.sa.tbk.adapter.ProductHorizontalAdapter;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.model.ProductModel;
import com.sa.tbk.utils.DensityUtils;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

public class ProductDetailActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn)
    TextView btn;
    private TextView receive, amount, life, skip;
    private SimpleDraweeView img;
    private TextView nameTv, priceAfterTv, priceNowTv, saleTv, couponTv, profitTv;
    private TextView detailTv1, nameTv1, priceAfterTv1, priceNowTv1, sale;
    private View headView, headViewNomal;
    /**
     * Pattern with at least one integer digit and exactly two decimals, so 3.5 formats as "3.50".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
    private List<ProductModel> list = new ArrayList<>();
    private ProductHorizontalAdapter adapter;
    /**
     * Taken from the Intent in initEvents. Every button, header text and request here reads from
     * it, so the extra must be present.
     */
    private ProductModel entity;
    private String favorId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set and the title written before super.onCreate runs, the same order
        // MineOrderActivity uses.
        addBack();
        setContentView(R.layout.activity_product_detail);
        title.setText("商品详情");
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initEvents() {
        entity = (ProductModel) getIntent().getSerializableExtra("entity");
        favorId = entity.getFavorId();
        // Both branches end in initNomal. The signed-in branch calls it asynchronously from the
        // profile request callbacks, so the header may be added after the adapter is set.
        if (SpUtils.isLogin(this)) {
            getUserInfo();
        } else {
            initNomal();
        }
        adapter = new ProductHorizontalAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header added by initNomal, so it is skipped and positions
                // shift down by one: i = 1 opens list.get(0).
                if (i > 0) {
                    Intent intent = new Intent(ProductDetailActivity.this, ProductDetailActivity.class);
                    intent.putExtra("entity", list.get(i - 1));
                    UIUtils.startActivity(intent);
                }
            }
        });
        getData();
    }

    /**
     * Builds the share menu, the coupon button and the product header from entity, then adds the
     * header to the ListView. It runs once per screen from one of the two paths in initEvents.
     */
    private void initNomal() {
        Drawable drawable = getResources().getDrawable(R.mipmap.fenxiang);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        right_menu.setCompoundDrawablePadding(DensityUtils.dip2px(this, 2));
        right_menu.setCompoundDrawables(drawable, null, null, null);
        right_menu.setTextColor(getResources().getColor(R.color.text_orange));
        right_menu.setVisibility(View.VISIBLE);
        right_menu.setText("分享");
        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked again at tap time. A signed-in user goes to ShareActivity with
                // the images, id and whole entity. Otherwise LoginActivity opens with pageType 3.
                if (SpUtils.isLogin(ProductDetailActivity.this)) {
                    Intent intent = new Intent(ProductDetailActivity.this, ShareActivity.class);
                    intent.putExtra("smallImages",entity.getSmallImages());
                    intent.putExtra("id",entity.getId());
                    intent.putExtra("entity",entity);
                    startActivity(intent);
                    ProductDetailActivity.this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                } else {
                    Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                    intent.putExtra("pageType", 3);
                    startActivity(intent);
                    ProductDetailActivity.this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                }
            }
        });
        btn.setText("领取优惠券");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this, WebActivity.class);
                // The bottom button passes pageType 2 to WebActivity. The header's receive link
                // opens the same coupon URL without a pageType.
                intent.putExtra("pageType",2);
                intent.putExtra("url",entity.getCouponClickUrl());
                startActivity(intent);
                ProductDetailActivity.this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });
        headViewNomal = getLayoutInflater().inflate(R.layout.header_product_detail_normal, null);
        receive = (TextView) headViewNomal.findViewById(R.id.receive);
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this, WebActivity.class);
                intent.putExtra("url",entity.getCouponClickUrl());
                startActivity(intent);
                ProductDetailActivity.this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });
        amount = (TextView) headViewNomal.findViewById(R.id.amount);
        life = (TextView) headViewNomal.findViewById(R.id.life);
        amount.setText(entity.getCouponInfo());
        // Shows the coupon's start and end times joined by a dash after a validity-period label.
        life.setText("使用期限："+entity.getCouponStartTime()+"-"+entity.getCouponEndTime());
        img = (SimpleDraweeView) headViewNomal.findViewById(R.id.img);
        nameTv1 = (TextView) headViewNomal.findViewById(R.id.name);
        priceAfterTv1 = (TextView) headViewNomal.findViewById(R.id.priceAfter);
        priceNowTv1 = (TextView) headViewNomal.findViewById(R.id.priceNow);
        detailTv1 = (TextView) headViewNomal.findViewById(R.id.detail);
        nameTv1.setText(entity.getTitle());
        priceAfterTv1.setText("¥" + entity.getPrice());
        priceNowTv1.setText("现价：" + entity.getZkFinalPrice());
        detailTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductDetailActivity.this, WebActivity.class);
                // The detail link opens the item page URL, not the coupon URL.
                intent.putExtra("url",entity.getItemUrl());
                startActivity(intent);
                ProductDetailActivity.this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });
        img.setImageURI(entity.getPictUrl());
        sale = (TextView) headViewNomal.findViewById(R.id.sale);
        sale.setText(entity.getVolume() + "笔成交");
        // The header becomes row 0 of the ListView, which is why the item click handler subtracts
        // one.
        listView.addHeaderView(headViewNomal);
    }

    @Override
    protected void initData() {

    }


    private void getData() {
        // Requests related goods for this product's favorId with no api_key header. The "list"
        // array is re-serialized and parsed by Gson into ProductModel objects.
        String url = "http://203.0.113.10/index/likeGoods?favorId=" + favorId;
        RequestParams params = new RequestParams(this);
        params.applicationJson();
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                ArrayList<ProductModel> imgList = new Gson().fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<ArrayList<ProductModel>>() {
                }.getType());
                // Appended to the list shared with the adapter. On failure nothing is added and
                // the related section stays empty.
                list.addAll(imgList);
                adapter.notifyDataSetChanged();
            }

            /**
             * 请求失败回调接口
             *
             * @param errorCode 返回错误码
             * @param msg       返回信息
             */
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Fetches the current user's profile with the stored api_key. The whole response object is
     * read as a UserBean.
     */
    private void getUserInfo() {
        String url = "http://203.0.113.10/user";
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                PersonModel.UserBean user = new Gson().fromJson(jsonObject.toJSONString(), PersonModel.UserBean.class);
                // The fetched user replaces only the user part of the stored PersonModel, which is
                // then saved back through SpUtils.
                PersonModel personModel = SpUtils.getUser(ProductDetailActivity.this);
                personModel.setUser(user);
                SpUtils.saveUser(ProductDetailActivity.this, personModel);
               // The page is built only after the profile has been saved.
               initNomal();
            }

            /**
             * @param httpResponse HttpResponse
             * @param result       请求结果
             * @param headers      响应头
             */
            @Override
            public void onResponse(Response httpResponse, String result, Headers headers) {
                super.onResponse(httpResponse, result, headers);

            }

            /**
             * 请求失败回调接口
             *
             * @param errorCode 返回错误码
             * @param msg       返回信息
             */
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // The page is built on failure too, so a failed profile request never leaves the
                // screen without its header and buttons.
                initNomal();
            }
        });
    }
}
