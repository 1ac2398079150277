/*
 * Lists the user's messages ten per page and loads further pages as the user scrolls to the end.
 * getData appends each fetched page to list, which the MessageAdapter shows, and sets canload to
 * say whether another page may follow. The scroll listener consumes that flag, shows the footer
 * spinner and fetches the next pageNo after a one-second delay. Tapping an item opens
 * MessageDetailActivity with its id. The toolbar action asks the server to mark all messages read,
 * then marks the loaded items read locally, and onDestroy clears the pending delayed load and the
 * tracked HTTP tasks.
 */
package com.sa.tbk.activity;

import android.content.Intent;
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
import android.widget.Toast;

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
import com.sa.tbk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    private View footView;
    private LinearLayout load_more;
    private ProgressBar progressBar;
    /**
     * Shared by the adapter and the click handler; it only grows, as getData appends every page
     * and nothing removes entries.
     */
    private List<MessageModel> list = new ArrayList<>();
    private MessageAdapter adapter;
    Handler handler = new Handler();
    private int pageNo = 1;
    /**
     * Gate for loading the next page: false until a page comes back full, and reset to false as
     * soon as a load is triggered so one scroll cannot start several loads.
     */
    private boolean canload = false;

    private int pageSize = 10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_list);
        title.setText("消息列表");
        right_menu.setText("全部已读");
        right_menu.setVisibility(View.VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {

        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        initFooter();
        adapter = new MessageAdapter(MessageListActivity.this, list);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MessageListActivity.this, MessageDetailActivity.class);
                intent.putExtra("id",list.get(i).getId());
                UIUtils.startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked on every scroll-state change; getCount includes the footer, so this
                // fires when the footer row itself is the last visible row.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && canload) {
                    canload = false;
                    load_more.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // Jumps to the last message so the spinner below it stays in view while the
                    // next page loads.
                    listView.setSelection(list.size() - 1);
                    // The one-second delay runs on this activity's handler; onDestroy clears it so
                    // a pending load does not start after the screen closes.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        getData();
    }

    private void submit(){
        String url = "http://203.0.113.10/msg/setRead";

        RequestParams params = new RequestParams(this);
        params.addHeader("api_key",SpUtils.getApiKey(this));
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                int code = jsonObject.getInteger("code");
                if (code == 1){
                    // Only items already loaded are updated locally; pages fetched later carry the
                    // isRead value the server returns.
                    for (MessageModel model : list){
                        model.setIsRead(1);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(MessageListActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(MessageListActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 用来添加脚布局
     */
    private void initFooter() {
        footView = getLayoutInflater().inflate(R.layout.load_more, null);
        // The empty listener makes the footer clickable, so its taps are consumed by the footer
        // rather than reported as item clicks.
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        load_more = (LinearLayout) footView.findViewById(R.id.foot);
        progressBar = (ProgressBar) footView.findViewById(R.id.progressBar1);
    }

    private void getData() {
        // pageNo and pageSize travel as query parameters, e.g. pageNo=3&pageSize=10 after two
        // scroll-triggered loads.
        String url = "http://203.0.113.10/msg?pageNo="+pageNo+"&pageSize="+pageSize;
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key",SpUtils.getApiKey(this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                MessageModel model;
                JSONArray arrays = jsonObject.getJSONArray("list");
                for (int i = 0 ; i < arrays.size();i++){
                    JSONObject object = arrays.getJSONObject(i);
                    model = new MessageModel();
                    model.setId(object.getString("id"));
                    model.setName(object.getString("title"));
                    model.setContent(object.getString("content"));
                    model.setIsRead(object.getInteger("isRead"));
                    list.add(model);
                }
                adapter.notifyDataSetChanged();



                // count is compared with pageSize to decide whether more may follow: count 10
                // re-enables loading, count 7 stops it for good.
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
                // Rolls back the increment made before this request so the next scroll retries the
                // same page, and re-opens the gate for that retry.
                pageNo--;
                canload = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }
}
