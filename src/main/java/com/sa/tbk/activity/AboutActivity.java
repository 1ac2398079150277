/*
 * Shows the app name and the installed version name under a toolbar with a back button.
 */
package com.sa.tbk.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;

import com.sa.tbk.R;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before setContentView only to set the flag; setContentView then installs the back
        // button once the toolbar is bound, and super.onCreate comes last so initEvents finds
        // bound views.
        addBack();
        setContentView(R.layout.about);
        title.setText("关于我们");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        name.setText(R.string.app_name);
        try {
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {

    }
}
