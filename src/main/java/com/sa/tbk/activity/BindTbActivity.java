/*
 * Shows binding instructions, colors two characters near the end of the tips text orange, and
 * opens LoginActivity when the tips are tapped.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sa.tbk.R;
import com.sa.tbk.utils.UIUtils;

public class BindTbActivity extends BaseActivity {

    @BindView(R.id.tips)
    TextView tips;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_bind_tb);
        title.setText("绑定淘宝账号");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        SpannableString sp = new SpannableString(tips.getText().toString().trim());
        // The span covers the two characters before the last two, measured from the view's text
        // length. For 20 characters it colors indices 16 and 17, since the end index 18 is
        // exclusive. The text needs at least four characters or setSpan throws.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_orange)), tips.length() - 4, tips.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tips.setText(sp);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindTbActivity.this, LoginActivity.class);
                // Started through UIUtils rather than through this activity's startActivity.
                UIUtils.startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
