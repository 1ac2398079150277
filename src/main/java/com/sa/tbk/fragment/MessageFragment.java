/*
 * Shows a two-row list of message categories, each starting with the count text "0条", and on every
 * resume while logged in fetches counts from the server and writes the system count into the first
 * row. initRootView inflates the layout, and initViews fills the shared list from the icon and
 * string arrays and attaches the adapter. getData's callback then changes that same list in place
 * and calls notifyDataSetChanged so the ListView redraws. The fragment is its own HTTP cycle
 * context, supplying a per-instance task key and its activity as the Context.
 */
package com.sa.tbk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.R;
import com.sa.tbk.activity.MessageListActivity;
import com.sa.tbk.adapter.ItemAdapter;
import com.sa.tbk.model.ItemModel;
import com.sa.tbk.utils.MyHttpCycleContext;
import com.sa.tbk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MyHttpCycleContext {

    @BindView(R.id.listView)
    ListView listView;
    private ItemAdapter adapter;
    /**
     * Icons pair by index with the msg_tab strings; the loop in initViews runs over this array's
     * length, so msg_tab needs at least this many entries.
     */
    private int[] imgs = {R.mipmap.systeminformation, R.mipmap.incomeinformation};
    private String[] names = null;
    private List<ItemModel> list = new ArrayList<>();


    /**
     * hashCode makes the key differ per fragment instance; it reaches the HTTP layer through
     * getHttpTaskKey.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();


    @Override
    protected void initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tab_2, container, false);
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        title.setText("消息");
        names = getActivity().getResources().getStringArray(R.array.msg_tab);
        // Rows are only ever appended here, and getData's list.get(0) depends on at least one row
        // existing by the time a response arrives.
        for (int i = 0; i < imgs.length; i++) {
            ItemModel model = new ItemModel(imgs[i], names[i], "0条", R.mipmap.backgray);
            list.add(model);
        }
        adapter = new ItemAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        // Every row opens the same activity; position is ignored.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });

    }


    private void getData() {
        String url = "http://203.0.113.10/msg/count";
        // Passing this binds the request to this fragment's task key and Context.
        RequestParams params = new RequestParams(this);
        // The stored api key goes out as a request header rather than as a query parameter.
        params.addHeader("api_key", SpUtils.getApiKey(getActivity()));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // the first entry holds the system message count
                list.get(0).setCount(jsonObject.getString("sys") + "条");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });


    }

    @Override
    protected void initData(boolean isSavedNull) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged-out users trigger no request, so the rows keep whatever counts they last showed.
        if (SpUtils.isLogin(getActivity())) {
            getData();
        }
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }


    @Override
    public Context getContext() {
        return getActivity();
    }

}
