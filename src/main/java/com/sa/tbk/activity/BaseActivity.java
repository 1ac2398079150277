/*
 * Base for the app's activities: subclasses call setContentView before super.onCreate, which binds
 * views with ButterKnife, and onCreate then runs initEvents followed by initData. Toolbar, title
 * and menu views are optional bindings, so layouts without them still bind. addBack may be called
 * before or after setContentView; the showBack flag makes it take effect once the toolbar exists.
 */
package com.sa.tbk.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpCycleContext;

import com.sa.tbk.R;

public abstract class BaseActivity extends AppCompatActivity implements HttpCycleContext {
    /**
     * Per-instance key built from hashCode and handed out through getHttpTaskKey.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();
    protected final String TAG = getClass().getSimpleName();
    @Nullable
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @Nullable
    @BindView(R.id.title)
    protected TextView title;
    @Nullable
    @BindView(R.id.right_menu)
    protected TextView right_menu;
    @Nullable
    @BindView(R.id.right_menu_img)
    protected ImageView right_menu_img;
    private boolean showBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEvents();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        // Reapplies a back button requested before the layout was set, when mToolbar was still
        // null.
        if (showBack) {
            addBack();
        }
    }

    protected void addBack() {
        showBack = true;
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.backgray);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                    // Plays the back transition after leaving the screen.
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }

    protected abstract void initEvents();

    protected abstract void initData();
}
