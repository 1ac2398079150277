/*
 * A password field with an eye icon at its right end that switches between masked and plain text
 * when tapped. update applies the current show flag to both the transformation method and the
 * icon, and keeps the other compound drawables.
 */
package com.sa.tbk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sa.tbk.R;

public class ShowPwdEditText extends EditText {
    /**
     * False at start, so the field begins masked and shows the closed-eye icon.
     */
    private boolean show;

    public ShowPwdEditText(Context context) {
        this(context, null);
    }

    public ShowPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    private void update() {
        setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], getResources().getDrawable(show ? R.mipmap.eye_open : R.mipmap.eye_close), d[3]);
        // Puts the cursor after the last character once the text is redrawn.
        setSelection(length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the clear field, the toggle also works when the field is empty.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= getWidth() - getTotalPaddingRight()) {
            show = !show;
            update();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
