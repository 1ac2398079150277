/*
 * Shows a list under a header view that has two links. One opens MineOrderActivity with pageType 2
 * and a title extra; the other opens IncomeListActivity. initEvents fills the list with ten
 * MessageModel entries built from fixed text with type 0 and hands them to MessageAdapter. Item
 * clicks do nothing.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.sa.tbk.R;
import com.sa.tbk.adapter.MessageAdapter;
import com.sa.tbk.model.MessageModel;
import com.sa.tbk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class FenXiaoActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    private MessageAdapter adapter;
    private List<MessageModel> list = new ArrayList<>();
    private View headView;
    private TextView btn;
    private TextView more;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_list);
        title.setText("分销收益");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initEvents() {
        // The header is not part of the activity layout when views are bound, so its children are
        // looked up here by id instead.
        headView = getLayoutInflater().inflate(R.layout.header_fenxiao, null);
        btn = (TextView) headView.findViewById(R.id.btn);
        more = (TextView) headView.findViewById(R.id.more);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenXiaoActivity.this, MineOrderActivity.class);
                intent.putExtra("pageType", 2);
                intent.putExtra("title", "收入明细");
                UIUtils.startActivity(intent);
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenXiaoActivity.this, IncomeListActivity.class);
                UIUtils.startActivity(intent);
            }
        });
        // Each pass builds a new model, so the ten rows are separate objects with equal content.
        for (int i = 0; i < 10; i++) {
            MessageModel model = new MessageModel("百丽2017款中空羊绒女凉鞋打折啦！！！", "消费¥1234.12  收益¥124.00", "2017.08.04");
            model.setPerson("消费会员：王小明");
            model.setType(0);
            list.add(model);
        }
        adapter = new MessageAdapter(this, list);
        // The header is added before setAdapter. Positions passed to onItemClick count the header
        // as position 0, so the first row is 1.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    protected void initData() {

    }
}
