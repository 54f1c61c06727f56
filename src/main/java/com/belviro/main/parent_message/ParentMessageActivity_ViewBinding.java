/*
 * Binds ParentMessageActivity's fields to views found under a source view and routes clicks on the
 * header's in view and back view to target.onViewClicked. The constructor keeps the target and
 * both clickable views so that unbind() can later null the target's fields and remove those
 * listeners. unbind() may run only once per binding.
 */
package com.belviro.main.parent_message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belviro.main.R;

public class ParentMessageActivity_ViewBinding implements Unbinder {
  private ParentMessageActivity target;

  private View publicHeadInView;

  private View publicHeadBackView;

  @UiThread
  public ParentMessageActivity_ViewBinding(ParentMessageActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run before this
    // binding is created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParentMessageActivity_ViewBinding(final ParentMessageActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw when the id is absent or of the wrong type; the quoted text
    // names the field in that error.
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn' and method 'onViewClicked'");
    target.publicHeadIn = Utils.castView(view, R.id.public_head_in, "field 'publicHeadIn'", TextView.class);
    publicHeadInView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it resets on the main
    // thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    // The back view has no target field. It is kept here only so its listener can be removed in
    // unbind().
    view = Utils.findRequiredView(source, R.id.public_head_back, "method 'onViewClicked'");
    publicHeadBackView = view;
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
    ParentMessageActivity target = this.target;
    // Throws on a second unbind instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.listView = null;
    target.layoutProgress = null;

    publicHeadInView.setOnClickListener(null);
    publicHeadInView = null;
    publicHeadBackView.setOnClickListener(null);
    publicHeadBackView = null;
  }
}
