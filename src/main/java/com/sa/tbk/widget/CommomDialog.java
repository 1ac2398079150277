/*
 * A dialog in the add_dialog style that shows a message and reports a press of its submit button
 * to the caller's listener. The dialog does not dismiss itself; the listener gets the dialog so it
 * can.
 */
package com.sa.tbk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sa.tbk.R;

public class CommomDialog extends Dialog {

    public CommomDialog(Context context, String content, final OnCloseListener listener) {
        super(context, R.style.add_dialog);
        setContentView(R.layout.dialog_commom);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(CommomDialog.this, true);
            }
        });
    }

    /**
     * Callback for the dialog's button; here confirm is always true, since submit is the only
     * button wired.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
