package com.lorletro.steel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletro.steel.R;

/**
 * Binds the recharge screen's amount field into the target; the lookup fails at bind time if
 * the id is missing or of another view type.
 */
public class RechargeActivity_ViewBinding<T extends RechargeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RechargeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.amountEdit = Utils.findRequiredViewAsType(source, R.id.amountEdit, "field 'amountEdit'", EditText.class);
  }

  /**
   * Clears the bound field; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.amountEdit = null;

    this.target = null;
  }
}
