/*
 * Hosts the three main tabs as fragments in one container, switched by showing one and hiding the
 * others, and opens the login screen when no user is stored or when a LogoutEvent arrives.
 * Fragment i belongs to tab i, so fragments and tabs must stay in the same order.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sa.tbk.R;
import com.sa.tbk.event.LogoutEvent;
import com.sa.tbk.fragment.HomeFragment;
import com.sa.tbk.fragment.MessageFragment;
import com.sa.tbk.fragment.MineFragment;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_msg)
    TextView tabMsg;
    @BindView(R.id.tab_mine)
    TextView tabMine;
    private Fragment[] fragments = {new HomeFragment(), new MessageFragment(), new MineFragment()};
    private TextView[] tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Layout first so views are bound when super.onCreate calls initEvents.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // All three are added once and only shown or hidden afterwards, so each keeps its state
        // across tab switches.
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragments[0])
                .add(R.id.content, fragments[1]).add(R.id.content, fragments[2]).commit();
        tabs = new TextView[]{tabHome, tabMsg, tabMine};
        showTab(0);
        for (int i = 0; i < tabs.length; i++) {
            // Final copy so each listener shows its own tab.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTab(index);
                }
            });
        }
        // No stored user means not logged in; login is launched through the application context
        // held by UIUtils.
        if (!SpUtils.isLogin(this)) {
            login();
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Selection state follows the same index, so the selected tab matches the visible
            // fragment.
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
    }

    private void login() {
        UIUtils.startActivity(new Intent(this, LoginActivity.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        login();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {

    }
}
