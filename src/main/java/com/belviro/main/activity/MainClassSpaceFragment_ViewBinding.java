/*
 * Wires the views of the class space fragment's layout into that fragment's fields and later
 * clears them. The constructor looks up each view by id under the given root and casts it to the
 * field's type. unbind nulls the same fields and the stored target, so it can run once per
 * binding, after construction.
 */
package com.belviro.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belviro.main.R;

//班级空间
public class MainClassSpaceFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; null once unbind has run, which is how a second unbind is
   * detected.
   */
  private MainClassSpaceFragment target;

  @UiThread
  public MainClassSpaceFragment_ViewBinding(MainClassSpaceFragment target, View source) {
    this.target = target;

    // Each lookup is required: through ButterKnife, a missing id or a view of another class fails
    // with an IllegalStateException quoting the field description.
    target.publicChange = Utils.findRequiredViewAsType(source, R.id.public_change, "field 'publicChange'", RelativeLayout.class);
    target.publicTitleRight = Utils.findRequiredViewAsType(source, R.id.public_head_in, "field 'publicTitleRight'", Button.class);
    target.head_me_layout = Utils.findRequiredViewAsType(source, R.id.head_me_layout, "field 'head_me_layout'", LinearLayout.class);
    target.publicSelect = Utils.findRequiredViewAsType(source, R.id.public_select, "field 'publicSelect'", TextView.class);
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    target.manaGridView = Utils.findRequiredViewAsType(source, R.id.mana_gridView, "field 'manaGridView'", GridView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    target.layout_head = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layout_head'", RelativeLayout.class);
    target.recordChooseFab = Utils.findRequiredViewAsType(source, R.id.record_choose_fab, "field 'recordChooseFab'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainClassSpaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the fragment's hold on views of a torn-down layout; any field
    // added to the constructor needs a matching line here.
    target.publicChange = null;
    target.publicTitleRight = null;
    target.head_me_layout = null;
    target.publicSelect = null;
    target.publicHeadTitle = null;
    target.manaGridView = null;
    target.layoutProgress = null;
    target.layout_head = null;
    target.recordChooseFab = null;
  }
}
