/*
 * Shows an income-record list filled with ten identical sample entries built on the spot. No
 * request is made, and initData does nothing.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import butterknife.BindView;

import com.sa.tbk.R;
import com.sa.tbk.adapter.MessageAdapter;
import com.sa.tbk.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

public class IncomeListActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;

    private List<MessageModel> list = new ArrayList<>();
    private MessageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_list);
        title.setText("收益记录");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // Each sample carries type 0 and a person line; because the adapter is created only after
        // the list is filled, no later refresh call is needed.
        for (int i = 0; i < 10; i++) {
            MessageModel model = new MessageModel("百丽2017款中空羊绒女凉鞋打折啦！！！", "消费¥1234.12  收益¥124.00", "2017.08.04");
            model.setPerson("消费会员：王小明");
            model.setType(0);
            list.add(model);
        }
        adapter = new MessageAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }
}
