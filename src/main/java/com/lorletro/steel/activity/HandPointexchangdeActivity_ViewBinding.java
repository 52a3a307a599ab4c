/*
 * Binds HandPointexchangdeActivity's views. The constructor looks up each id in source and assigns
 * the typed view straight to the target's field, and unbind clears those fields and then the
 * target reference. Binding runs on the UI thread and needs the content view to exist already.
 */
package com.lorletro.steel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletro.steel.R;
import com.zhy.autolayout.AutoRelativeLayout;

public class HandPointexchangdeActivity_ViewBinding<T extends HandPointexchangdeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HandPointexchangdeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.companyname_tv = Utils.findRequiredViewAsType(source, R.id.companyname, "field 'companyname_tv'", TextView.class);
    target.pic_handinput = Utils.findRequiredViewAsType(source, R.id.pic_handinput, "field 'pic_handinput'", ImageView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", AutoRelativeLayout.class);
    target.pointcode = Utils.findRequiredViewAsType(source, R.id.pointcode, "field 'pointcode'", EditText.class);
    target.get = Utils.findRequiredViewAsType(source, R.id.get, "field 'get'", Button.class);
    target.activityPointexchangde = Utils.findRequiredViewAsType(source, R.id.activity_pointexchangde, "field 'activityPointexchangde'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.companyname_tv = null;
    target.pic_handinput = null;
    target.back = null;
    target.titleLayout = null;
    target.pointcode = null;
    target.get = null;
    target.activityPointexchangde = null;

    this.target = null;
  }
}
