package com.lorletro.steel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletro.steel.R;

/**
 * Binds the points result screen's views into the target's fields; each lookup fails at bind time
 * if the id is missing or of another view type.
 */
public class GetIntegralResultActivity_ViewBinding<T extends GetIntegralResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GetIntegralResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imgCompany = Utils.findRequiredViewAsType(source, R.id.img_company, "field 'imgCompany'", ImageView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    target.tvGangbi = Utils.findRequiredViewAsType(source, R.id.tv_gangbi, "field 'tvGangbi'", TextView.class);
  }

  /**
   * Clears every bound field; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgCompany = null;
    target.tvCompanyName = null;
    target.tvIntegral = null;
    target.tvGangbi = null;

    this.target = null;
  }
}
