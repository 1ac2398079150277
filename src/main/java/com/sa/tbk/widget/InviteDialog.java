/*
 * A full-width focusable popup built from popup_invite, whose single button reports clicks to the
 * caller's listener; showing and dismissing it are left to the caller.
 */
package com.sa.tbk.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;

import com.sa.tbk.R;

public class InviteDialog extends PopupWindow {

    public InviteDialog(Activity context, View.OnClickListener listener) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_invite, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable());
        getContentView().findViewById(R.id.btn).setOnClickListener(listener);
    }
}
