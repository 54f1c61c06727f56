/*
 * Copies each of the activity's annotated views out of a source view by resource id into the
 * matching field, and clears those fields again on unbind. The one-argument constructor uses the
 * window's decor view as the source, so it must run after setContentView.
 */
package com.belviro.main.cook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class NewCookPicActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private NewCookPicActivity target;

  @UiThread
  public NewCookPicActivity_ViewBinding(NewCookPicActivity target) {
    // The decor view contains the whole content layout, so each id below is searched for across
    // the activity's screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCookPicActivity_ViewBinding(NewCookPicActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed. When an id is absent, or its view has another type, the
    // description string names the field and the lookup fails instead of leaving a null field.
    target.publicHeadBack = Utils.findRequiredViewAsType(source, R.id.public_head_back, "field 'publicHeadBack'", ImageView.class);
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    target.publicHeadIn = Utils.findRequiredViewAsType(source, R.id.public_head_in, "field 'publicHeadIn'", TextView.class);
    target.publicHead = Utils.findRequiredViewAsType(source, R.id.public_head, "field 'publicHead'", RelativeLayout.class);
    target.datePicker1 = Utils.findRequiredViewAsType(source, R.id.datePicker1, "field 'datePicker1'", TextView.class);
    target.igArrow = Utils.findRequiredViewAsType(source, R.id.ig_arrow, "field 'igArrow'", ImageView.class);
    target.selectDate1 = Utils.findRequiredViewAsType(source, R.id.select_date1, "field 'selectDate1'", RelativeLayout.class);
    target.datePicker2 = Utils.findRequiredViewAsType(source, R.id.datePicker2, "field 'datePicker2'", TextView.class);
    target.igArrow2 = Utils.findRequiredViewAsType(source, R.id.ig_arrow2, "field 'igArrow2'", ImageView.class);
    target.selectDate2 = Utils.findRequiredViewAsType(source, R.id.select_date2, "field 'selectDate2'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.addview_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCookPicActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so the fields are nulled only once and the activity is no
    // longer held here.
    this.target = null;

    // After this the activity's view fields are null, so code that runs later must not touch them.
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.datePicker1 = null;
    target.igArrow = null;
    target.selectDate1 = null;
    target.datePicker2 = null;
    target.igArrow2 = null;
    target.selectDate2 = null;
    target.mRecyclerView = null;
    target.titleLayout = null;
  }
}
