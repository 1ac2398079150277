/*
 * Binds LoginActivity's view fields to the views with matching ids after the superclass has bound
 * the fields it owns, and clears them again on unbind.
 */
package com.sa.tbk.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sa.tbk.R;
import com.sa.tbk.widget.ClearEditText;
import com.sa.tbk.widget.ShowPwdEditText;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source, the whole window's decor view is searched, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ClearEditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.pwdEt, "field 'pwdEt'", ShowPwdEditText.class);
    // The login button field is bound to the view with id btn; the quoted text names the field in
    // the error thrown when a view is missing or of another type.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btnLogin'", TextView.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", TextView.class);
    target.btnForget = Utils.findRequiredViewAsType(source, R.id.btnForget, "field 'btnForget'", TextView.class);
    target.qqBtn = Utils.findRequiredViewAsType(source, R.id.qqBtn, "field 'qqBtn'", ImageView.class);
    target.wxBtn = Utils.findRequiredViewAsType(source, R.id.wxBtn, "field 'wxBtn'", ImageView.class);
    target.wbBtn = Utils.findRequiredViewAsType(source, R.id.wbBtn, "field 'wbBtn'", ImageView.class);
    target.tbBtn = Utils.findRequiredViewAsType(source, R.id.tbBtn, "field 'tbBtn'", ImageView.class);
    target.showTv = Utils.findRequiredViewAsType(source, R.id.showTv, "field 'showTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.pwdEt = null;
    target.btnLogin = null;
    target.btnRegister = null;
    target.btnForget = null;
    target.qqBtn = null;
    target.wxBtn = null;
    target.wbBtn = null;
    target.tbBtn = null;
    target.showTv = null;

    // Subclass fields are cleared before the superclass releases its own bindings, the reverse of
    // the order used when binding.
    super.unbind();
  }
}
