/*
 * Binds StatementActivity's six view fields to views in its layout and later clears them, on top
 * of the bindings its parent class handles. The constructor looks up every view by id and checks
 * its type; unbind nulls the same fields and then lets the parent clear its own.
 */
package com.sa.tbk.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sa.tbk.R;

public class StatementActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StatementActivity target;

  @UiThread
  public StatementActivity_ViewBinding(StatementActivity target) {
    // Without an explicit root view, lookups run against the window's decor view, so the
    // activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatementActivity_ViewBinding(StatementActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the layout or the view has a
    // different type.
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.number_1 = Utils.findRequiredViewAsType(source, R.id.number_1, "field 'number_1'", TextView.class);
    target.number_2 = Utils.findRequiredViewAsType(source, R.id.number_2, "field 'number_2'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
    target.withdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", TextView.class);
    target.btn_1 = Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btn_1'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StatementActivity target = this.target;
    // A second unbind is rejected because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number = null;
    target.number_1 = null;
    target.number_2 = null;
    target.btn = null;
    target.withdraw = null;
    target.btn_1 = null;

    super.unbind();
  }
}
