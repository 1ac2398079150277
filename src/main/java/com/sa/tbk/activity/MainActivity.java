package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sa.tbk.R;
import com.sa.tbk.fragment.MessageFragment;
import com.sa.tbk.fragment.MineFragment;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_msg)
    TextView tabMsg;
    @BindView(R.id.tab_mine)
    TextView tabMine;
    private Fragment[] fragments = {new MessageFragment(), new MineFragment()};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragments[0]).add(R.id.content, fragments[1]).commit();
        showTab(0);
        tabMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(0);
            }
        });
        tabMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTab(1);
            }
        });
        if (!SpUtils.isLogin(this)) {
            UIUtils.startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void showTab(int index) {
        getSupportFragmentManager().beginTransaction()
                .show(fragments[index]).hide(fragments[1 - index]).commit();
        tabMsg.setSelected(index == 0);
        tabMine.setSelected(index == 1);
    }

    @Override
    protected void initData() {

    }
}
