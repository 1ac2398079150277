/*
 * Home tab: shortcut buttons that open other screens and a product grid filled from the server.
 * initViews wires one shared click listener to the five buttons and binds the adapter to list;
 * getData then fetches the first page of products and appends them to that same list, so the
 * adapter shows them after notifyDataSetChanged. Grid taps pass the tapped ProductModel to the
 * detail screen. The fragment is its own request context, supplying a task key and the hosting
 * activity.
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
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sa.tbk.R;
import com.sa.tbk.activity.AgentActivity;
import com.sa.tbk.activity.BindTbActivity;
import com.sa.tbk.activity.InviteActivity;
import com.sa.tbk.activity.ProductDetailActivity;
import com.sa.tbk.activity.ProductListActivity;
import com.sa.tbk.activity.SearchActivity;
import com.sa.tbk.adapter.ProductAdapter;
import com.sa.tbk.model.ProductModel;
import com.sa.tbk.utils.MyHttpCycleContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements MyHttpCycleContext {

    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.productList)
    TextView productList;
    @BindView(R.id.welfare)
    TextView welfare;
    @BindView(R.id.agent)
    TextView agent;
    @BindView(R.id.bindTb)
    TextView bindTb;
    @BindView(R.id.gridView)
    GridView gridView;
    private ProductAdapter adapter;
    /**
     * Shared with the adapter; only getData adds to it.
     */
    private List<ProductModel> list = new ArrayList<>();

    /**
     * Per-instance key returned by getHttpTaskKey.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();

    @Override
    protected void initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.tab_1, container, false);
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // title was bound by BaseFragment before this runs.
        title.setText("首页");
        search.setOnClickListener(onClickListener);
        productList.setOnClickListener(onClickListener);
        welfare.setOnClickListener(onClickListener);
        agent.setOnClickListener(onClickListener);
        bindTb.setOnClickListener(onClickListener);
        adapter = new ProductAdapter(getActivity(), list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("pageType", 0);
                // Grid position equals list position because the adapter was built on this list;
                // the entity travels as Serializable, which ProductModel implements.
                intent.putExtra("entity", (Serializable) list.get(position));
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });
    }

    /**
     * Created with the fragment, so it already exists when initViews hands it to the buttons; it
     * picks the target screen from the clicked view's id.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.search:
                    intent = new Intent(getActivity(), SearchActivity.class);
                    break;
                case R.id.productList:
                    intent = new Intent(getActivity(), ProductListActivity.class);
                    break;
                case R.id.welfare:
                    intent = new Intent(getActivity(), InviteActivity.class);
                    // Only the welfare entry passes a pageType, value 2.
                    intent.putExtra("pageType", 2);
                    break;
                case R.id.agent:
                    intent = new Intent(getActivity(), AgentActivity.class);
                    break;
                // Any id not listed above, which among the wired buttons is bindTb, opens
                // BindTbActivity.
                default:
                    intent = new Intent(getActivity(), BindTbActivity.class);
                    break;
            }
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
        }
    };

    private void getData() {
        // First page of ten items with sort order 1, all fixed in the query.
        String url = "http://203.0.113.1/index/search?pageNo=1&pageSize=10&orderby=1";
        // Passes this fragment as the request's HttpCycleContext.
        RequestParams params = new RequestParams(this);
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // The list array is turned back into JSON text and parsed with Gson into
                // ProductModel objects.
                ArrayList<ProductModel> imgList = new Gson().fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<ArrayList<ProductModel>>() {
                }.getType());
                // Appends rather than replaces, so each call adds further items.
                list.addAll(imgList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData(boolean isSavedNull) {
        // Runs on every view creation, whether or not state was saved.
        getData();
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }

    @Override
    public Context getContext() {
        // The request context's Context is the hosting activity.
        return getActivity();
    }

}
