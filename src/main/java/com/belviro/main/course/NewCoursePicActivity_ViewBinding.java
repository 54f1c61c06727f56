/*
 * Fills NewCoursePicActivity's @BindView fields from a view tree and clears them again. The
 * one-argument constructor uses the activity window's decor view as the root. The two-argument
 * constructor looks up each id and casts it to the field's type, failing when a view is absent or
 * of another type. unbind nulls every field and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.belviro.main.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class NewCoursePicActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as already cleared.
   */
  private NewCoursePicActivity target;

  @UiThread
  public NewCoursePicActivity_ViewBinding(NewCoursePicActivity target) {
    // The decor view covers the whole window, so any id in the content layout can be found,
    // provided setContentView has already run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCoursePicActivity_ViewBinding(NewCoursePicActivity target, View source) {
    this.target = target;

    // The quoted field name is the description used in the error raised when the view is missing
    // or of the wrong type.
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
    target.imageviewAdd = Utils.findRequiredViewAsType(source, R.id.imageview_add, "field 'imageviewAdd'", ImageView.class);
    target.vSelected = Utils.findRequiredViewAsType(source, R.id.v_selected, "field 'vSelected'", ImageView.class);
    target.rlNewCoursPic = Utils.findRequiredViewAsType(source, R.id.rl_new_cours_pic, "field 'rlNewCoursPic'", RelativeLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
    target.imageviewUrl = Utils.findRequiredViewAsType(source, R.id.imageview_url, "field 'imageviewUrl'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCoursePicActivity target = this.target;
    // This guard turns a repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the guard above.
    this.target = null;

    // Dropping each reference leaves the activity holding no views after unbind.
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
    target.imageviewAdd = null;
    target.vSelected = null;
    target.rlNewCoursPic = null;
    target.titleLayout = null;
    target.imageviewUrl = null;
  }
}
