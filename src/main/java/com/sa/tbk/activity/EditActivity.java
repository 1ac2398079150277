/*
 * Lets the user type a new user name and, when the save menu item is tapped, hands it back to the
 * calling activity as the name extra with RESULT_OK. Nothing is sent to a server from this screen.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.sa.tbk.R;

public class EditActivity extends BaseActivity {

    @BindView(R.id.name)
    EditText nameEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_edit);
        title.setText("修改用户名");
        right_menu.setText("保存");
        right_menu.setVisibility(View.VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        // An empty or whitespace-only name keeps the screen open with a toast. Otherwise the
        // trimmed name is set as the result, and only then is onBackPressed called, because the
        // result must be set before the activity finishes for the caller to receive it.
        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEt.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("name", name);
                    setResult(RESULT_OK, mIntent);
                    onBackPressed();
                } else {
                    Toast.makeText(EditActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initData() {

    }
}
