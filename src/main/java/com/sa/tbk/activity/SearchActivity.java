/*
 * Runs a paged product search. Tapping the right menu reads the query, resets paging and the shown
 * rows, then calls getData. getData fetches one page from the search endpoint and appends it to
 * the list behind the adapter. The scroll listener and the HTTP callbacks share pageNo and
 * canload. canload is cleared whenever a load is scheduled and set again only by a full page or a
 * failure, so at most one next-page load is pending. Tapping a row opens the detail screen with
 * that row's model.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sa.tbk.R;
import com.sa.tbk.adapter.ProductHorizontalAdapter;
import com.sa.tbk.model.ProductModel;
import com.sa.tbk.utils.KeybordUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    private View footView;
    private LinearLayout load_more;
    private ProgressBar progressBar;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.noData)
    TextView noData;
    @BindView(R.id.right_menu)
    TextView right_menu;
    @BindView(R.id.nameEt)
    EditText nameEt;
    private ProductHorizontalAdapter adapter;
    private List<ProductModel> list = new ArrayList<ProductModel>();
    Handler handler = new Handler();
    /**
     * One-based page index sent to the server. It is incremented just before each next-page
     * request and decremented on failure, so a retry asks for the same page.
     */
    private int pageNo=1;
    /**
     * Gate for loading the next page. It stays false until a full page arrives, so scrolling
     * before any search loads nothing.
     */
    private boolean canload = false;
    private int pageSize=10;
    /**
     * Last submitted, trimmed query. getData always encodes this field rather than the text box,
     * so later pages keep the searched query even if the user edits the field.
     */
    private String name;
    @Override
    protected void initEvents() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            }
        });
      right_menu.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              name=nameEt.getText().toString().trim();
              if(!TextUtils.isEmpty(name)) {
                  KeybordUtils.closeKeybord(nameEt, SearchActivity.this);
                  // A new search restarts at page 1 and blocks scroll loads until its first page
                  // answers.
                  pageNo = 1;
                  canload = false;
                  // Drops a pending delayed next-page load and the task under HTTP_TASK_KEY, so a
                  // page of the old query is not appended after the list is cleared.
                  handler.removeCallbacksAndMessages(null);
                  HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
                  list.clear();
                  adapter.notifyDataSetChanged();
                  getData();
              }else{
                  Toast.makeText(SearchActivity.this,"请输入商品名称",Toast.LENGTH_SHORT).show();
              }
          }
      });
        initFooter();
        adapter = new ProductHorizontalAdapter(this,list);
        listView.setDividerHeight(15);
        // The footer is added before setAdapter; older platform versions reject addFooterView once
        // an adapter is set.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent=new Intent(SearchActivity.this,ProductDetailActivity.class);
                intent.putExtra("pageType",0);
                intent.putExtra("entity",list.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Checks only when the scroll state changes, and only when the last row is
                // visible. getCount includes the footer, so with 10 products getCount is 11 and
                // the footer at position 10 must be visible.
                if (absListView.getLastVisiblePosition() == absListView.getCount()-1 && canload) {
                    // Cleared at once so further scroll-state changes during the one-second delay
                    // cannot queue a second load.
                    canload = false;
                    load_more.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Moves the last product row to the top so the footer with its spinner stays
                    // in view while the page loads.
                    listView.setSelection(list.size()-1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageNo++;
                            getData();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
    }
    private void initFooter() {
        footView= getLayoutInflater().inflate(R.layout.load_more,null);
        // The empty listener makes the footer clickable, so it consumes its own taps. They never
        // reach the item-click listener, whose list.get(position) has no entry for the footer row.
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        load_more = (LinearLayout) footView.findViewById(R.id.foot);
        progressBar=(ProgressBar) footView.findViewById(R.id.progressBar1);
    }
    DecimalFormat df = new DecimalFormat("######0.00");
    private void getData(){
        String title;
        try {
            // Encodes spaces and non-ASCII characters for the query string. UTF-8 is a standard
            // charset, so the raw-name fallback is not expected to run.
            title = URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            title = name;
        }
        String url="http://203.0.113.10/index/search?pageNo="+pageNo+"&pageSize="+pageSize+"&title="+title;
        HttpRequest.get(url, new RequestParams(this), new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());//打印服务器返回的json数据
                super.onSuccess(jsonObject);
                Gson gson = new Gson();
                // Reads the "list" array from the fastjson object as text and lets Gson turn it
                // into ProductModel instances.
                ArrayList<ProductModel> imgList = gson.fromJson(jsonObject.getJSONArray("list").toString(),new TypeToken<ArrayList<ProductModel>>(){}.getType());
                for(ProductModel model:imgList){
                    model.setType(0);
                    // Splits the coupon text on the character 减 and keeps the second piece when
                    // there is one. "X减Y" becomes "Y", "X减Y减Z" becomes "Y", and text without the
                    // character stays unchanged.
                    String[] arrays  = model.getCouponInfo().split("减");
                    if(arrays!=null&&arrays.length>=2){
                        model.setCouponInfo(arrays[1]);
                    }
                }
                list.addAll(imgList);
                adapter.notifyDataSetChanged();
                // A short page means the end of results. For example, 7 items against a pageSize
                // of 10 stops further loads, while exactly 10 allows another.
                if (imgList.size() < pageSize) {
                    canload = false;
                } else {
                    canload = true;
                }
                // The empty-state view shows only when the whole list is still empty after this
                // response, which happens when the first page has no items.
                if(list.size()==0){
                    noData.setVisibility(View.VISIBLE);
                }else{
                    noData.setVisibility(View.GONE);
                }
                load_more.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                load_more.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Undoes the increment made before the request and reopens the gate, so the next
                // scroll retries the same page.
                pageNo--;
                canload = true;
                Toast.makeText(SearchActivity.this,"搜索失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed runnable and the pending task, so neither can touch the views or
        // adapter after destruction.
        handler.removeCallbacksAndMessages(null);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
