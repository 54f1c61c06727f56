/*
 * Connects MainSettingFragment's six view fields to the views with matching ids inside the given
 * root, and clears them again on unbind. The constructor looks each one up as a required view of
 * the expected type. unbind nulls every field and drops the target reference, so the fragment
 * releases its views in onDestroyView.
 */
package com.belviro.main.setting_activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class MainSettingFragment_ViewBinding implements Unbinder {
  private MainSettingFragment target;

  @UiThread
  public MainSettingFragment_ViewBinding(MainSettingFragment target, View source) {
    this.target = target;

    target.settingExit = Utils.findRequiredViewAsType(source, R.id.setting_exit, "field 'settingExit'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.imgPerson = Utils.findRequiredViewAsType(source, R.id.img_person, "field 'imgPerson'", ImageView.class);
    target.tvPersonName = Utils.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
    target.tvPersonPosition = Utils.findRequiredViewAsType(source, R.id.tv_person_position, "field 'tvPersonPosition'", TextView.class);
    target.layoutPerson = Utils.findRequiredViewAsType(source, R.id.layout_person, "field 'layoutPerson'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainSettingFragment target = this.target;
    // A null target shows unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingExit = null;
    target.listview = null;
    target.imgPerson = null;
    target.tvPersonName = null;
    target.tvPersonPosition = null;
    target.layoutPerson = null;
  }
}
