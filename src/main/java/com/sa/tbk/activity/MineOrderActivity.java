/*
 * Shows the signed-in user's order list as a paged, endlessly scrolling ListView. initEvents reads
 * pageType and title from the Intent, wires the adapter and a "load more" footer, and asks for
 * page 1 through getData. Each successful response appends its rows to the list shared with
 * MessageAdapter and decides through canload whether scrolling to the bottom may fetch another
 * page. Scrolling to the bottom shows the footer spinner, waits one second, then bumps pageNo and
 * calls getData again. A failure rolls pageNo back so the same page is retried.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.adapter.MessageAdapter;
import com.sa.tbk.model.MessageModel;
import com.sa.tbk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MineOrderActivity extends BaseActivity {

    /**
     * Read from the Intent. 0 requests the order endpoint and prefixes prices with "¥"; 1 and 2
     * both request the income-orders endpoint and prefix prices with "+".
     */
    private int pageType = 0;
    private String titleStr;
    private MessageAdapter adapter;
    /**
     * The same list instance is handed to MessageAdapter, so rows added here show up after
     * notifyDataSetChanged. Pages are only ever appended, never cleared.
     */
    private List<MessageModel> list = new ArrayList<>();
    @BindView(R.id.listView)
    ListView listView;
    Handler handler = new Handler();
    private int pageNo = 1;
    /**
     * Gate for the bottom-of-list trigger. It starts false so no scroll load can start before page
     * 1 answers. Each response sets it again.
     */
    private boolean canload = false;
    private int pageSize = 10;
    private LinearLayout load_more;
    private ProgressBar progressBar;
    private View footView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // addBack and setContentView run before super.onCreate, so the activity_list layout is
        // already set when BaseActivity's onCreate runs.
        addBack();
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        pageType = getIntent().getIntExtra("pageType", 0);
        titleStr =getIntent().getStringExtra("title");
        title.setText(titleStr);
        initFooter();
        adapter = new MessageAdapter(this, list);
        // The footer is added before setAdapter, which ListView required on older platform
        // versions.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row. With 10 rows plus the footer, count is 11, so
                // this fires once position 10 (the footer) is visible.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && canload) {
                    // Cleared at once so further scroll-state changes during the delay and the
                    // request cannot queue duplicate page loads.
                    canload = false;
                    load_more.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setSelection(list.size() - 1);
                    // The next page is requested one second later. onDestroy removes this pending
                    // Runnable from the handler.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        getData();
    }

    private void initFooter() {
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        load_more = (LinearLayout) footView.findViewById(R.id.foot);
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar1);
    }

    /**
     * Builds the paged URL from pageType, pageNo and pageSize, then sends it as a GET. The stored
     * api_key goes in a header. The callback appends rows and resets the footer and canload.
     */
    private void getData() {
        String url = null;
        if (pageType == 0) {
            url = "http://203.0.113.10/user/order?pageNo=" + pageNo + "&pageSize=" + pageSize;
        } else if (pageType == 1) {
            url = "http://203.0.113.10/user/income/orders?pageNo=" + pageNo + "&pageSize=" + pageSize;
        } else if (pageType == 2) {
            url = "http://203.0.113.10/user/income/orders?pageNo=" + pageNo + "&pageSize=" + pageSize;
        }
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // Each element of "list" becomes one MessageModel: the order number goes in the
                // name after a label, the item title is the content, earningTime is the time, and
                // the commission is the price. Every row uses type 3.
                JSONArray arrays = jsonObject.getJSONArray("list");
                for (int i = 0; i < arrays.size(); i++) {
                    JSONObject object = arrays.getJSONObject(i);
                    MessageModel model = new MessageModel();
                    if (pageType == 0) {
                        model.setName("订单编号：" + object.getString("tradeId"));
                        model.setContent(object.getString("itemTitle"));
                        model.setTime(object.getString("earningTime"));
                        model.setPrice("¥" + object.getString("commission"));
                        model.setType(3);
                    } else if (pageType == 1 || pageType == 2) {
                        model.setName("订单编号：" + object.getString("tradeId"));
                        model.setContent(object.getString("itemTitle"));
                        model.setTime(object.getString("earningTime"));
                        model.setPrice("+" + object.getString("commission"));
                        model.setType(3);
                    }
                    list.add(model);
                }

                adapter.notifyDataSetChanged();
                // A page shorter than pageSize means no more pages. With pageSize 10, a count of 7
                // turns loading off and a count of 10 keeps it on.
                if(jsonObject.getInteger("count")<pageSize){
                    canload = false;
                }else{
                    canload = true;
                }
                load_more.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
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
                load_more.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Undoes the increment made before the request. If loading page 3 fails, pageNo
                // returns to 2 and the next bottom scroll asks for page 3 again.
                pageNo--;
                canload = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed page load and removes requests under HTTP_TASK_KEY, so no
        // callback runs against this destroyed activity's views.
        handler.removeCallbacksAndMessages(null);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
