/*
 * An EditText that shows a clear icon at its right end only while it holds text, and empties
 * itself when that end is tapped. The icon is set again on every text change through showClear,
 * which keeps the left, top and bottom drawables the view already has.
 */
package com.sa.tbk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sa.tbk.R;

public class ClearEditText extends EditText {
    private Drawable clear;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = getResources().getDrawable(R.mipmap.clear);
        showClear();
    }

    private void showClear() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(d[0], d[1], length() > 0 ? clear : null, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // called from the super constructor too, before clear is set
        if (clear != null) {
            showClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts when the finger lifts within the right padding, which holds the icon:
        // with a width of 400 and a total right padding of 60, any x from 340 up clears the text.
        // A touch on an empty field is passed on.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
