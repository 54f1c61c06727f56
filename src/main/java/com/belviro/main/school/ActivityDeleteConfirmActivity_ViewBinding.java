/*
 * Holds only a reference to ActivityDeleteConfirmActivity so the binding can be released. It binds
 * no views and sets no listeners.
 */
package com.belviro.main.school;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class ActivityDeleteConfirmActivity_ViewBinding implements Unbinder {
  private ActivityDeleteConfirmActivity target;

  @UiThread
  public ActivityDeleteConfirmActivity_ViewBinding(ActivityDeleteConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The activity has no bound fields or click methods; it looks its buttons up itself.
   */
  @UiThread
  public ActivityDeleteConfirmActivity_ViewBinding(ActivityDeleteConfirmActivity target, View source) {
    this.target = target;
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityDeleteConfirmActivity target = this.target;
    // A second unbind throws, which exposes a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
