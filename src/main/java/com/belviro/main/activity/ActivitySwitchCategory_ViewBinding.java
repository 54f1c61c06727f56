/*
 * Binds ActivitySwitchCategory's container and two buttons from a view tree, and routes both
 * button clicks to the activity's onViewClicked. Binding happens in the constructor. unbind clears
 * the fields and listeners and may run only once; a second call throws.
 */
package com.belviro.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class ActivitySwitchCategory_ViewBinding implements Unbinder {
  private ActivitySwitchCategory target;

  private View btnConfirmView;

  private View btnCancelView;

  @UiThread
  public ActivitySwitchCategory_ViewBinding(ActivitySwitchCategory target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySwitchCategory_ViewBinding(final ActivitySwitchCategory target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before they reach
    // onViewClicked; confirm and cancel share that one handler, which tells them apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySwitchCategory target = this.target;
    // A second unbind fails at once instead of nulling fields on a target that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.btnConfirm = null;
    target.btnCancel = null;

    // The listeners are removed so the kept views no longer hold a reference to the activity.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
