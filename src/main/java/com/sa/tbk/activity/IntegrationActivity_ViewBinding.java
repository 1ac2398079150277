/*
 * Binds IntegrationActivity's number, date and calendar views from a root view, on top of the base
 * activity's bindings, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as that root.
 */
package com.sa.tbk.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sa.calendar.CalendarView;
import com.sa.tbk.R;

public class IntegrationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private IntegrationActivity target;

  @UiThread
  public IntegrationActivity_ViewBinding(IntegrationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegrationActivity_ViewBinding(IntegrationActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, naming the quoted
    // field.
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateView'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendarView'", CalendarView.class);
  }

  @Override
  public void unbind() {
    IntegrationActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.number = null;
    target.dateView = null;
    target.calendarView = null;

    // The base class releases its own bindings after this class's fields are cleared.
    super.unbind();
  }
}
