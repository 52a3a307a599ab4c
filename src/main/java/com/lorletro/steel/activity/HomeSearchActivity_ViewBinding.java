/*
 * Binds seventeen views of HomeSearchActivity by id onto its fields and releases them in unbind.
 * The constructor and unbind list the same fields. A view added to one list must be added to the
 * other, or its field stays set after unbind.
 */
package com.lorletro.steel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletro.steel.R;

/**
 * The T bound lets the binding accept a subclass of HomeSearchActivity, since every assignment
 * goes through its fields.
 */
public class HomeSearchActivity_ViewBinding<T extends HomeSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups run in order and each throws on a missing or mistyped view, so a failure partway
    // leaves the earlier fields already set.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.searchIcon = Utils.findRequiredViewAsType(source, R.id.search_icon, "field 'searchIcon'", ImageView.class);
    target.homeSearchLayout = Utils.findRequiredViewAsType(source, R.id.home_search_layout, "field 'homeSearchLayout'", RelativeLayout.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    target.zonghe = Utils.findRequiredViewAsType(source, R.id.zonghe, "field 'zonghe'", TextView.class);
    target.xiaoliang = Utils.findRequiredViewAsType(source, R.id.xiaoliang, "field 'xiaoliang'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.rl_qiehuan = Utils.findRequiredViewAsType(source, R.id.rl_qiehuan, "field 'rl_qiehuan'", RelativeLayout.class);
    target.img_qiehuan = Utils.findRequiredViewAsType(source, R.id.img_qiehuan, "field 'img_qiehuan'", ImageView.class);
    target.activityHomeSearch = Utils.findRequiredViewAsType(source, R.id.activity_home_search, "field 'activityHomeSearch'", RelativeLayout.class);
    target.homeSearchEdit = Utils.findRequiredViewAsType(source, R.id.home_search_edit, "field 'homeSearchEdit'", EditText.class);
    target.conditionlayout = Utils.findRequiredViewAsType(source, R.id.conditionlayout, "field 'conditionlayout'", LinearLayout.class);
    // The layout's rv must be the support library RecyclerView, since the typed lookup checks
    // against that class.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.backTop = Utils.findRequiredViewAsType(source, R.id.back_top, "field 'backTop'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listTitle = Utils.findRequiredViewAsType(source, R.id.list_title, "field 'listTitle'", RelativeLayout.class);
    target.big_top = Utils.findRequiredViewAsType(source, R.id.big_top, "field 'big_top'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so calling it again throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.searchIcon = null;
    target.homeSearchLayout = null;
    target.titlelayout = null;
    target.zonghe = null;
    target.xiaoliang = null;
    target.price = null;
    target.rl_qiehuan = null;
    target.img_qiehuan = null;
    target.activityHomeSearch = null;
    target.homeSearchEdit = null;
    target.conditionlayout = null;
    target.rv = null;
    target.backTop = null;
    target.title = null;
    target.listTitle = null;
    target.big_top = null;

    // Clearing target last marks this binding as spent, which the null check above relies on.
    this.target = null;
  }
}
