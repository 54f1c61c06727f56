/*
 * Fills SettingAdapter.ViewHolder's label, icon and divider from a row view by id, and empties
 * those fields on unbind; once unbound, target is null and any further unbind call throws
 * IllegalStateException.
 */
package com.belviro.main.setting_activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class SettingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SettingAdapter.ViewHolder target;

  @UiThread
  public SettingAdapter$ViewHolder_ViewBinding(SettingAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textCard = Utils.findRequiredViewAsType(source, R.id.text_card, "field 'textCard'", TextView.class);
    target.ivCard = Utils.findRequiredViewAsType(source, R.id.iv_card, "field 'ivCard'", ImageView.class);
    // The divider is looked up as a plain View with no type check, since the adapter only changes
    // its visibility.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCard = null;
    target.ivCard = null;
    target.divider = null;
  }
}
