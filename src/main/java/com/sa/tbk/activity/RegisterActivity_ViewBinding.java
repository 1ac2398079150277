/*
 * Binds RegisterActivity's view fields by id and clears them again, chaining to
 * BaseActivity_ViewBinding for the base fields. The constructor looks up each id under source and
 * fails if a view is missing or has the wrong type. unbind nulls the fields, then lets the parent
 * unbind.
 */
package com.sa.tbk.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sa.tbk.R;
import com.sa.tbk.widget.ClearEditText;
import com.sa.tbk.widget.ShowPwdEditText;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Searches from the window's decor view, so the activity's content must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEt'", ClearEditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", ShowPwdEditText.class);
    target.yzmEt = Utils.findRequiredViewAsType(source, R.id.yzm, "field 'yzmEt'", EditText.class);
    target.yqrEt = Utils.findRequiredViewAsType(source, R.id.yqr, "field 'yqrEt'", ClearEditText.class);
    target.btn_yzm = Utils.findRequiredViewAsType(source, R.id.btn_yzm, "field 'btn_yzm'", TextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.pwdEt = null;
    target.yzmEt = null;
    target.yqrEt = null;
    target.btn_yzm = null;
    target.btn = null;

    super.unbind();
  }
}
