/*
 * ButterKnife binding for SettingActivity. The constructor looks up eight views in the source view
 * and stores them in the activity's fields; unbind sets them back to null. It must be built on the
 * UI thread after the layout exists, and it can be unbound only once.
 */
package com.lorletro.steel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletro.steel.R;

/**
 * Binds the settings screen's views into the target's fields; each lookup fails at bind time if
 * the id is missing or of another view type.
 */
public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  /**
   * Non-null while the binding is live; unbind sets it to null, and that null is what marks the
   * binding as spent.
   */
  protected T target;

  @UiThread
  public SettingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The string names the field in the exception message, so a failed lookup points at the field
    // whose id is missing.
    target.out = Utils.findRequiredViewAsType(source, R.id.out, "field 'out'", ImageButton.class);
    target.rlAbout = Utils.findRequiredViewAsType(source, R.id.rl_about, "field 'rlAbout'", RelativeLayout.class);
    target.rlYinsi = Utils.findRequiredViewAsType(source, R.id.rl_yinsi, "field 'rlYinsi'", RelativeLayout.class);
    target.rlClear = Utils.findRequiredViewAsType(source, R.id.rl_clear, "field 'rlClear'", RelativeLayout.class);
    target.rl_version = Utils.findRequiredViewAsType(source, R.id.rl_version, "field 'rl_version'", RelativeLayout.class);
    target.versionNum = Utils.findRequiredViewAsType(source, R.id.versionNum, "field 'versionNum'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.activitySetting = Utils.findRequiredViewAsType(source, R.id.activity_setting, "field 'activitySetting'", RelativeLayout.class);
  }

  /**
   * Clears every bound field; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.out = null;
    target.rlAbout = null;
    target.rlYinsi = null;
    target.rlClear = null;
    target.rl_version = null;
    target.versionNum = null;
    target.rlTitle = null;
    target.activitySetting = null;

    // Dropping the reference releases the activity, and a repeated unbind then fails the check
    // above.
    this.target = null;
  }
}
