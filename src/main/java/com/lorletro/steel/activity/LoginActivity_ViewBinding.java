package com.lorletro.steel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletro.steel.R;

/**
 * Binds the login screen's views into the target's fields; each lookup fails at bind time if
 * the id is missing or of another view type.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.activityLogin = Utils.findRequiredViewAsType(source, R.id.activity_login, "field 'activityLogin'", RelativeLayout.class);
    target.Register = Utils.findRequiredViewAsType(source, R.id.Register, "field 'Register'", TextView.class);
    target.ForgotPassword = Utils.findRequiredViewAsType(source, R.id.ForgotPassword, "field 'ForgotPassword'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.btn_verification = Utils.findRequiredViewAsType(source, R.id.btn_verification, "field 'btn_verification'", Button.class);
  }

  /**
   * Clears every bound field; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityLogin = null;
    target.Register = null;
    target.ForgotPassword = null;
    target.btnLogin = null;
    target.phone = null;
    target.password = null;
    target.btn_verification = null;

    this.target = null;
  }
}
