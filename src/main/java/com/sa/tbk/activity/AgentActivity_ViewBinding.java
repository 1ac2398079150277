/*
 * Looks up AgentActivity's five views by id, assigns them to its fields, and clears them again on
 * unbind, building on the base binding for the inherited views. Each lookup throws if the layout
 * lacks the id or the view has another type.
 */
package com.sa.tbk.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sa.tbk.R;

public class AgentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AgentActivity target;

  @UiThread
  public AgentActivity_ViewBinding(AgentActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgentActivity_ViewBinding(AgentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEt'", EditText.class);
    target.weixinEt = Utils.findRequiredViewAsType(source, R.id.weixin, "field 'weixinEt'", EditText.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remarkEt'", EditText.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
  }

  @Override
  public void unbind() {
    AgentActivity target = this.target;
    // A second unbind throws instead of doing nothing. target is cleared first, then the fields
    // are nulled, and only then are the base bindings released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.phoneEt = null;
    target.weixinEt = null;
    target.remarkEt = null;
    target.btn = null;

    super.unbind();
  }
}
