/*
 * Shows a paged product search list with a sort menu and a category and price filter popup, and
 * opens the product detail screen on tap. initEvents wires all listeners, then calls getFavor to
 * fill the filter categories and getData to load page one. Paging state (pageNo, canload) and the
 * filters (favorId, beginPrice, endPrice, orderBy) are shared fields that getData reads when it
 * builds the query. refresh resets paging, cancels pending work and reloads. Scrolling to the
 * bottom loads the next page after a one-second delay, while a new sort or a call to search goes
 * through refresh.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.JsonArrayHttpRequestCallback;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sa.tbk.R;
import com.sa.tbk.adapter.ProductHorizontalAdapter;
import com.sa.tbk.model.ProductModel;
import com.sa.tbk.model.SortModel;
import com.sa.tbk.model.vo.SaleAttributeNameVo;
import com.sa.tbk.model.vo.SaleAttributeVo;
import com.sa.tbk.widget.FilterPopupWindow;
import com.sa.tbk.widget.TopPopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity {

    @BindView(R.id.btn)
    LinearLayout btn;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Screen coordinates of btn, filled in onWindowFocusChanged; only the y value at index 1 is
     * used, to place the sort popup just below btn.
     */
    private int[] location = new int[2];
    /**
     * Sort labels; a label's position in this array becomes the orderby value position+1 in
     * onItemClickListener, so reordering changes which sort each label requests.
     */
    private String[] names = {"综合排序", "价格从高到低", "价格从低到高"};
    private TopPopupWindow popupWindow;
    private FilterPopupWindow filterPopupWindow;
    /**
     * Checked state of each sort entry, shared with TopPopupWindow and updated in place by
     * onItemClickListener.
     */
    private List<SortModel> sortList = new ArrayList<>();
    /**
     * Filter values are appended to the query only when non-empty; favorId can start from the "id"
     * intent extra.
     */
    private String favorId;
    private String beginPrice;
    private String endPrice;
    private ProgressBar progressBar;
    private LinearLayout load_more;
    /**
     * Backing list of the adapter; getData appends each page to it and refresh clears it.
     */
    private List<ProductModel> list = new ArrayList<>();
    private ProductHorizontalAdapter adapter;
    /**
     * Sort value sent as orderby; "1" matches the entry that initEvents checks by default.
     */
    String orderBy = "1";
    /**
     * Runs the delayed next-page load; its callbacks are cleared in refresh and onDestroy so a
     * stale load cannot bump pageNo.
     */
    Handler handler = new Handler();

    private View footView;
    private int pageNo = 1;
    /**
     * True only after a full page arrived or a load failed; it gates the scroll trigger so that
     * reaching the bottom once starts only one load.
     */
    private boolean canload = false;
    private int pageSize = 10;
    DecimalFormat df = new DecimalFormat("######0.00");
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_product_list);
        title.setText("商品列表");
        right_menu_img.setImageResource(R.mipmap.filter);
        right_menu_img.setVisibility(View.VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // The id extra is optional; without it favorId stays null and getData leaves it out of the
        // query.
        if(getIntent().getStringExtra("id")!=null){
            favorId = getIntent().getStringExtra("id");
        }

        filterPopupWindow = new FilterPopupWindow(this);
        right_menu_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(filterPopupWindow != null) {
                    filterPopupWindow.showFilterPopup(right_menu_img);
                }
            }
        });

        // Only the first entry starts checked, matching the default orderBy of "1".
        for (int i = 0; i < names.length; i++) {
            SortModel s;
            if (i == 0)
                s = new SortModel (names[i], true);
            else
                s = new SortModel (names[i], false);
            sortList.add(s);
        }

        popupWindow = new TopPopupWindow(this, onItemClickListener,sortList);
        // Restores the down arrow whenever the sort popup closes, however it was dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setDrawable(false);
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                setDrawable(true);
                // Relies on location having been filled by an earlier window focus change;
                // location[1] plus btn's height puts the popup's top at btn's bottom edge.
                popupWindow.showAtLocation(btn, Gravity.NO_GRAVITY, 0, location[1] + btn.getHeight());
            }
        });

        initFooter();
        adapter = new ProductHorizontalAdapter(this,list);
        // Adding the footer before setAdapter keeps this working on older Android versions, which
        // reject footers added after an adapter is set.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductListActivity.this,ProductDetailActivity.class);
                intent.putExtra("pageType",0);
                intent.putExtra("entity",list.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动到最后一项
                if (view.getLastVisiblePosition() == view.getCount() - 1 && canload) {
                    // Cleared at once so that further scroll events before the response cannot
                    // queue a second load.
                    canload = false;
                    load_more.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setSelection(list.size() - 1);
                    // After 1000 ms the next page is requested; for example, with pageNo at 2 this
                    // fetches pageNo=3.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo++;
                            getData();
                        }
                    },1000);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // getFavor runs after filterPopupWindow exists, because its callback hands the categories
        // to that popup.
        getFavor();
        getData();
    }

    private void initFooter(){
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // An empty click listener makes the footer handle its own taps, so they never reach the
        // list's item listener, which indexes straight into list.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        load_more = (LinearLayout) footView.findViewById(R.id.foot);
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar1);
    }

    /**
     * Replaces all three filters at once, so passing an empty or null value drops that filter,
     * then reloads from page one.
     */
    public void search(String favorId,String beginPrice,String endPrice){
        this.favorId = favorId;
        this.beginPrice = beginPrice;
        this.endPrice = endPrice;
        refresh();
    }

    private void getData(){
        // Builds the query from the current page, page size and sort; each filter is appended only
        // when it is non-empty.
        String url= "http://203.0.113.1/index/search?pageNo="+pageNo+"&pageSize="+pageSize+"&orderby="+orderBy;
        if(!TextUtils.isEmpty(favorId)){
            url+="&favorId="+favorId;
        }
        if(!TextUtils.isEmpty(beginPrice)){
            url+="&beginPrice="+beginPrice;
        }
        if(!TextUtils.isEmpty(endPrice)){
            url+="&endPrice="+endPrice;
        }
        HttpRequest.get(url, new RequestParams(this), new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa",jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // Only the "list" array of the response is read, and it is parsed into
                // ProductModel items.
                ArrayList<ProductModel> imgList = new Gson().fromJson(jsonObject.getJSONArray("list").toString(),new TypeToken<ArrayList<ProductModel>>() {}.getType());
                for (ProductModel model : imgList) {
                    model.setType(0);
                    // Coupon text is split on 减 and, when there are at least two pieces, replaced
                    // by the second piece; text without that character stays unchanged.
                    String []arrays = model.getCouponInfo().split("减");
                    if(arrays !=null && arrays.length >= 2){
                        model.setCouponInfo(arrays[1]);
                    }
                }
                list.addAll(imgList);
                adapter.notifyDataSetChanged();

                // A short page ends paging: with pageSize 10, a page of 7 items sets canload to
                // false, while a page of 10 allows another load.
                if(imgList.size()<pageSize){
                    canload = false;
                }else{
                    canload = true;
                }
                load_more.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                load_more.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Undoes the pageNo++ from the scroll trigger and allows loading again, so the
                // same page can be retried by scrolling.
                pageNo--;
                canload = true;
                Toast.makeText(ProductListActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private List<SaleAttributeVo> voList = new ArrayList<>();
    private void getFavor(){
        String url= "http://203.0.113.1/index/favor";
        HttpRequest.get(url, new JsonArrayHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONArray objects) {
                super.onSuccess(objects);
                // The category array becomes one filter group shown by FilterPopupWindow; voList
                // is replaced, not appended to, on each call.
                voList = new Gson().fromJson(objects.toString(),new TypeToken<ArrayList<SaleAttributeVo>>() {}.getType());
                SaleAttributeNameVo saleName = new SaleAttributeNameVo();
                saleName.setName("分类");
                saleName.setSaleVo(voList);
                saleName.setNameIsChecked(false);
                ArrayList<SaleAttributeNameVo> lists = new ArrayList<>();
                lists.add(saleName);
                filterPopupWindow.setItemData(lists);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks only the tapped entry as checked and shows its label in name.
            for (int i = 0; i < sortList.size(); i++) {
                if (position == i) {
                    sortList.get(i).setChecked(true);
                    name.setText(sortList.get(i).getName());
                } else {
                    sortList.get(i).setChecked(false);
                }
            }
            // Position 0 gives "1" and position 2 gives "3".
            orderBy = String.valueOf(position+1);
            // refresh reloads with the new sort before popupWindow.refresh redraws the check marks
            // and the popup closes.
            refresh();
            popupWindow.refresh();
            popupWindow.dismiss();
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Taken here because a view's screen position is not settled during onCreate; the sort
        // popup reads it on click.
        btn.getLocationOnScreen(location);
    }

    private void setDrawable(boolean showMenu) {
        Drawable drawable = null;
        if (showMenu){
            drawable = getResources().getDrawable(R.mipmap.pullup);
        }else{
            drawable = getResources().getDrawable(R.mipmap.downorange);
        }


        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        name.setCompoundDrawables(null, null, drawable, null);

    }

    private void refresh(){
        pageNo = 1;
        canload = false;
        // Clearing the handler first drops a pending next-page load that would otherwise increment
        // pageNo after the reset; the HTTP task under HTTP_TASK_KEY is removed so an old response
        // is not appended.
        handler.removeCallbacksAndMessages(null);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
        list.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending page load and the activity's HTTP tasks so no callback updates views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
