/*
 * Lists the user's point records page by page. initEvents adds the loading footer, attaches the
 * adapter to the shared list, wires the scroll listener and loads the first page; getData appends
 * each page's records and uses the reported count to decide whether scrolling may fetch more.
 * canload is cleared when a scroll-triggered load starts and reset by its response, so one request
 * runs at a time. pageNo goes up before each extra request and back down when one fails; item taps
 * do nothing.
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

public class IntegrationListActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Backing list shared with the adapter; records are only appended, so earlier pages stay
     * visible.
     */
    private List<MessageModel> list = new ArrayList<>();
    private MessageAdapter adapter;
    /**
     * Posts the delayed page load on the main thread; pending posts are dropped in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * 1-based page index, raised inside the delayed runnable just before each extra request.
     */
    private int pageNo = 1;
    private boolean canload = false;  //是否可以load
    /**
     * Page size sent to the server and compared with count to detect the last page.
     */
    private int pageSize = 10;
    private View footView;
    private LinearLayout load_more;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_list);
        title.setText("积分记录");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // 上拉加载
        initFooter();

        adapter = new MessageAdapter(this, list);
        // The footer counts as the last list position, which the scroll check relies on.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        //设置listview的滑动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 10 records plus the footer, getCount() is 11, so the load starts only once
                // position 10 is visible and canload is true.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && canload) {
                    // Cleared immediately so repeated scroll-state changes cannot start a second
                    // load.
                    canload = false;
                    load_more.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setSelection(list.size() - 1);

                    // 延迟加载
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
        // The listener makes the footer consume its own taps so they are not treated as item
        // clicks.
        footView.setOnClickListener(new View.OnClickListener() {//点击不做任何事
            @Override
            public void onClick(View v) {
            }
        });

        load_more = (LinearLayout) footView.findViewById(R.id.foot);
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar1);
    }

    private void getData() {
        // For example, the second page with size 10 asks for pageNo=2&pageSize=10.
        String url = "http://203.0.113.10/user/points?pageNo=" + pageNo + "&pageSize=" + pageSize;
        RequestParams params = new RequestParams(IntegrationListActivity.this);
        params.addHeader("api_key", SpUtils.getApiKey(IntegrationListActivity.this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);

                JSONArray arrays = jsonObject.getJSONArray("list");
                for (int i = 0; i < arrays.size(); i++) {
                    JSONObject object = arrays.getJSONObject(i);
                    MessageModel model = new MessageModel();
                    model.setId(object.getString("id"));
                    // The point amount goes in the name slot, the action id becomes the content
                    // after a source label, and createDate is shown as the server sends it.
                    model.setName(object.getString("pointNum"));
                    model.setContent("来源：" + object.getString("actionId"));
                    model.setTime(object.getString("createDate"));
                    list.add(model);
                }
                adapter.notifyDataSetChanged();

                // A count below pageSize marks the last page; count 4 leaves canload false, while
                // 10 allows another load.
                if (jsonObject.getInteger("count") < pageSize) {
                    canload = false;
                } else {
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
                // Steps pageNo back so the next scroll asks for the same page again, and reopens
                // canload to permit it.
                pageNo--;
                canload = true;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending delayed load before removing the HTTP tasks registered under
        // HTTP_TASK_KEY.
        handler.removeCallbacksAndMessages(null);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
