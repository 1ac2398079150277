/*
 * A popup with a radio group of three choices and with cancel and confirm buttons that both go to
 * the caller's listener, which tells them apart by view id. The radio listener records the
 * position of the checked button, and the two getters turn that position into a string index and
 * into its label from names.
 */
package com.sa.tbk.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.sa.tbk.R;

public class SelectAreaPopupWindow extends PopupWindow {
    private String[] names = {"保密", "男", "女"};
    /**
     * Starts at 0, so the getters give "0" and the first label until a radio button is checked.
     */
    private int current = 0;

    public SelectAreaPopupWindow(Activity context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_select_area, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable());
        View view = getContentView();
        ((RadioGroup) view.findViewById(R.id.genderGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the child position, not the view id: checking the third radio child gives
                // 2, and getmCurrentProviceName then returns names[2].
                current = group.indexOfChild(group.findViewById(checkedId));
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_confirm).setOnClickListener(listener);
    }

    public String getmCurrentProviceId() {
        return String.valueOf(current);
    }

    public String getmCurrentProviceName() {
        return names[current];
    }
}
