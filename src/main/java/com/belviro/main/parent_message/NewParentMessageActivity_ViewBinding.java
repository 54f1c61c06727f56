/*
 * Connects NewParentMessageActivity's view fields and click handler to its layout, and releases
 * them again. The constructor looks up each required view by id and fails with a message naming
 * the field if the view is missing or of the wrong type. Clicks on the back and commit views go
 * through debouncing listeners to onViewClicked. unbind nulls the target's fields and detaches
 * both listeners, and a second call throws.
 */
package com.belviro.main.parent_message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class NewParentMessageActivity_ViewBinding implements Unbinder {
  private NewParentMessageActivity target;

  private View publicHeadBackView;

  private View btnCommitView;

  @UiThread
  public NewParentMessageActivity_ViewBinding(NewParentMessageActivity target) {
    // The window's decor view is used as the root, so views anywhere in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewParentMessageActivity_ViewBinding(final NewParentMessageActivity target, View source) {
    this.target = target;

    View view;
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    target.publicHeadIn = Utils.findRequiredViewAsType(source, R.id.public_head_in, "field 'publicHeadIn'", TextView.class);
    target.textStudent = Utils.findRequiredViewAsType(source, R.id.text_student, "field 'textStudent'", TextView.class);
    target.textContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'textContent'", EditText.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.public_head_back, "method 'onViewClicked'");
    publicHeadBackView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, on top of the
    // activity's own isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onViewClicked'");
    btnCommitView = view;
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
    // target is cleared first, so a second unbind throws IllegalStateException instead of working
    // on fields that are already null.
    NewParentMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.textStudent = null;
    target.textContent = null;
    target.layoutProgress = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners, which capture target.
    publicHeadBackView.setOnClickListener(null);
    publicHeadBackView = null;
    btnCommitView.setOnClickListener(null);
    btnCommitView = null;
  }
}
