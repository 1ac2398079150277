/*
 * Builds the settings screen from the setting string array. Row 0 toggles push state by swapping
 * its right icon, row 1 opens the feedback screen and row 2 opens the about screen. The logout
 * button is visible only while SpUtils reports a login. Confirming logout in its dialog removes
 * the stored user, posts a LogoutEvent for any subscribers on the default EventBus and closes the
 * screen.
 */
package com.sa.tbk.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.sa.tbk.R;
import com.sa.tbk.adapter.ItemAdapter;
import com.sa.tbk.event.LogoutEvent;
import com.sa.tbk.model.ItemModel;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.btn)
    TextView btn;
    /**
     * In-memory toggle state only. It starts true to match the on icon given to row 0, and nothing
     * here saves it, so each new screen starts switched on.
     */
    private boolean push_flag = true;//推送的状态
    private String[] names = null;
    private ItemAdapter adapter;
    private List<ItemModel> list = new ArrayList<ItemModel>();
    @Override
    protected void initEvents() {
        if (SpUtils.isLogin(this)) {
            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }
        names = getResources().getStringArray(R.array.setting);
        // Row 0 gets the on icon and every other row the backgray icon. Rows past index 2 are
        // listed, but tapping them does nothing.
        for (int i = 0; i < names.length; i++) {
            ItemModel model = null;
            if (i == 0) {
                model = new ItemModel(0, names[i], R.mipmap.on);
            } else {
                model = new ItemModel(0, names[i], R.mipmap.backgray);
            }
            list.add(model);
        }
        adapter = new ItemAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> fatherView, View view, int position, long id) {
                // The new icon is picked from the old flag before flipping it: true shows off,
                // then the flag becomes false.
                if(position==0) {
                    if (push_flag) {
                        list.get(0).setRightResId(R.mipmap.off);
                    } else {
                        list.get(0).setRightResId(R.mipmap.on);
                    }
                    push_flag=!push_flag;
                    // The model was changed in place, so the adapter must be told to redraw the
                    // row.
                    adapter.notifyDataSetChanged();
                }else if(position == 1){
                    Intent intent=new Intent(SettingActivity.this,FeedBackActivity.class);
                    UIUtils.startActivity(intent);
                }else if(position == 2){
                    Intent intent=new Intent(SettingActivity.this,AboutActivity.class);
                    UIUtils.startActivity(intent);
                }

            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap. It is final so the two button listeners
                // below can dismiss it.
                final Dialog dialog_zhuxiao = new Dialog(SettingActivity.this, R.style.add_dialog);
                dialog_zhuxiao.setContentView(R.layout.my_tishi_dialog);
                TextView title = (TextView) dialog_zhuxiao.findViewById(R.id.my_tishi_dialog_title);
                title.setText("确定退出登录吗？");
                TextView mydialog_zhuxiao_qianming = (TextView) dialog_zhuxiao.findViewById(R.id.my_tishi_dialog_queding);
                mydialog_zhuxiao_qianming.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_zhuxiao.dismiss();
                        // The stored user is removed before the LogoutEvent is posted and before
                        // this screen finishes.
                        SpUtils.removeUser(SettingActivity.this);
                        EventBus.getDefault().post(new LogoutEvent());
                        finish();
                        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                    }
                });
                TextView mydialog_zhuxiao_quxiao = (TextView) dialog_zhuxiao.findViewById(R.id.my_tishi_dialog_quxiao);
                mydialog_zhuxiao_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_zhuxiao.dismiss();
                    }
                });
                dialog_zhuxiao.show();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_setting);
        // The title field is set only after setContentView has installed the layout.
        title.setText("设置");
        super.onCreate(savedInstanceState);
    }
}
