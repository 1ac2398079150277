/*
 * Renders the user tab, with a header of avatar, nickname and user ID above a menu list that opens
 * other screens. onCreate loads the string arrays and creates the adapter over an empty list,
 * initRootView inflates the layout and the header, and initViews registers with EventBus and
 * attaches the header and adapter. On each resume while logged in, getData fetches the user,
 * merges it into the PersonModel stored via SpUtils, refreshes the header and builds the menu
 * once; when logged out the menu is cleared. A UserInfoChangedEvent re-reads the stored user to
 * refresh avatar and nickname.
 */
package com.sa.tbk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sa.tbk.R;
import com.sa.tbk.activity.FenXiaoActivity;
import com.sa.tbk.activity.HelpActivity;
import com.sa.tbk.activity.IntegrationActivity;
import com.sa.tbk.activity.InviteActivity;
import com.sa.tbk.activity.MineOrderActivity;
import com.sa.tbk.activity.SettingActivity;
import com.sa.tbk.activity.ShareListActivity;
import com.sa.tbk.activity.StatementActivity;
import com.sa.tbk.activity.UserInfoActivity;
import com.sa.tbk.adapter.ItemAdapter;
import com.sa.tbk.event.UserInfoChangedEvent;
import com.sa.tbk.model.ItemModel;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.utils.MyHttpCycleContext;
import com.sa.tbk.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements MyHttpCycleContext {

    @BindView(R.id.listView)
    ListView listView;
    private int[] imgs = {R.mipmap.mineintegral, R.mipmap.mineorder, R.mipmap.mineinvitefriends, R.mipmap.minehelp, R.mipmap.minesetup};
    /**
     * Icons pair by index with the names_1 strings; these resource ids also serve as the keys the
     * click handler switches on.
     */
    private int[] imgs_1 = {R.mipmap.mineintegral, R.mipmap.minelist, R.mipmap.mineorder, R.mipmap.mineshare, R.mipmap.mineincome, R.mipmap.mineinvitefriends, R.mipmap.minehelp, R.mipmap.minesetup};
    private String[] names = null;
    private String[] names_1 = null;
    /**
     * Shared with the adapter and changed in place; an empty list means the menu has not been
     * built yet, which getData checks before filling it.
     */
    private List<ItemModel> list = new ArrayList<>();
    private View headView;
    private SimpleDraweeView img;
    private TextView name;
    private TextView number;
    private TextView btn;
    private ItemAdapter adapter;

    /**
     * hashCode makes the key differ per fragment instance; it reaches the HTTP layer through
     * getHttpTaskKey.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        names = getActivity().getResources().getStringArray(R.array.mine_tab);
        // Read in onCreate so the arrays exist before any response callback pairs names_1 with
        // imgs_1.
        names_1 = getActivity().getResources().getStringArray(R.array.mine_tab_1);
        // Created before the views exist; initViews attaches it later, and every later change goes
        // through this same list instance.
        adapter = new ItemAdapter(getActivity(), list);
    }

    @Override
    protected void initRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tab_3, container, false);
        // Inflated without a parent, and its child views are cached in fields so the HTTP callback
        // and the event handler can update them directly.
        headView = inflater.inflate(R.layout.header_mine, null);
        img = (SimpleDraweeView) headView.findViewById(R.id.img);
        name = (TextView) headView.findViewById(R.id.name);
        number = (TextView) headView.findViewById(R.id.number);
        btn = (TextView) headView.findViewById(R.id.btn);
    }

    private void getData() {
        String url = "http://203.0.113.10/user";
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(getActivity()));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // The fastjson object is serialized back to a string so Gson can map the whole
                // response body onto UserBean.
                PersonModel.UserBean user = new Gson().fromJson(jsonObject.toJSONString(), PersonModel.UserBean.class);
                // The stored model is loaded, its user replaced and saved back, so every
                // SpUtils.getUser call below reads the fresh data.
                PersonModel personModel = SpUtils.getUser(getActivity());
                personModel.setUser(user);
                SpUtils.saveUser(getActivity(), personModel);
                // TextUtils.isEmpty covers both null and "", so a user without an image keeps the
                // avatar that was already shown.
                if (!TextUtils.isEmpty(SpUtils.getUser(getActivity()).getUser().getUserImg())) {
                    // relative image paths are resolved against the server root
                    if (SpUtils.getUser(getActivity()).getUser().getUserImg().contains("http")) {
                        img.setImageURI(SpUtils.getUser(getActivity()).getUser().getUserImg());
                    } else {
                        img.setImageURI("http://203.0.113.10/" + SpUtils.getUser(getActivity()).getUser().getUserImg());
                    }
                }
                name.setText(SpUtils.getUser(getActivity()).getUser().getUserNick());
                number.setText("用户ID:" + SpUtils.getUser(getActivity()).getUser().getId());
                // The menu is built only while empty. For example, on a second resume the list
                // already holds eight rows and nothing is added. After a logout clears it, the
                // next successful load rebuilds it.
                if (list.size() == 0) {
                    for (int i = 0; i < imgs_1.length; i++) {
                        // The three-argument ItemModel carries no count text, unlike the message
                        // rows.
                        ItemModel model = new ItemModel(imgs_1[i], names_1[i], R.mipmap.backgray);
                        list.add(model);
                    }
                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onResponse(Response httpResponse, @Nullable String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches, so edits made on other screens show once the user returns.
        if (SpUtils.isLogin(getActivity())) {
            getData();
        } else {
            // Only the menu is cleared; the header keeps the last avatar, name and ID it was
            // given.
            list.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initViews(LayoutInflater inflater) {
        // Registration lets onMessageEvent receive UserInfoChangedEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
            }
        });
        // The header goes in before setAdapter, so the ListView wraps the adapter with it and row
        // positions shift by one.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // For example, position 3 maps to list index 2, which in imgs_1 order is the
                    // mineorder row.
                    ItemModel model = list.get(position - 1);
                    Intent intent = null;
                    // Targets are chosen by icon resource id rather than by index, so reordering
                    // imgs_1 keeps each row's destination, and an icon without a case does
                    // nothing.
                    switch (model.getResId()) {
                        case R.mipmap.minehelp:
                            intent = new Intent(getActivity(), HelpActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.mineincome:
                            intent = new Intent(getActivity(), FenXiaoActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.mineintegral:
                            intent = new Intent(getActivity(), IntegrationActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.mineinvitefriends:
                            intent = new Intent(getActivity(), InviteActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.minelist:
                            intent = new Intent(getActivity(), StatementActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.mineorder:
                            intent = new Intent(getActivity(), MineOrderActivity.class);
                            // MineOrderActivity receives pageType 0 and a title extra alongside
                            // the intent.
                            intent.putExtra("pageType", 0);
                            intent.putExtra("title","订单记录");
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.minesetup:
                            intent = new Intent(getActivity(), SettingActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        case R.mipmap.mineshare:
                            intent = new Intent(getActivity(), ShareListActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
                            break;
                        default:
                            break;
                    }


                }

            }
        });
    }

    @Override
    protected void initData(boolean isSavedNull) {


    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * MAIN thread mode keeps the view updates on the UI thread. The event payload is ignored and
     * the stored user is read instead, so it shows whatever was saved before the event was posted.
     * The ID line is not refreshed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoChangedEvent event) {
        if (!TextUtils.isEmpty(SpUtils.getUser(getActivity()).getUser().getUserImg())) {
            if (SpUtils.getUser(getActivity()).getUser().getUserImg().contains("http")) {
                img.setImageURI(SpUtils.getUser(getActivity()).getUser().getUserImg());
            } else {
                img.setImageURI("http://203.0.113.10/" + SpUtils.getUser(getActivity()).getUser().getUserImg());
            }
        }
        name.setText(SpUtils.getUser(getActivity()).getUser().getUserNick());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initViews so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);

    }
}
