/*
 * A dialog in the add_dialog style that only shows the given message in dialog_success; no buttons
 * are wired, so closing it is left to the caller.
 */
package com.sa.tbk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sa.tbk.R;

public class SuccessDialog extends Dialog {

    public SuccessDialog(Context context, String message) {
        super(context, R.style.add_dialog);
        setContentView(R.layout.dialog_success);
        ((TextView) findViewById(R.id.message)).setText(message);
    }
}
