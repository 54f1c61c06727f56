/*
 * Binds the personal fragment's profile, header and grid views to its fields, and routes clicks on
 * the header's public_head_in view to the fragment's onViewClicked. The constructor finds and
 * casts each view under the given root, keeps the clickable view in its own field and attaches a
 * listener. unbind nulls the fragment's fields, then detaches that listener, and throws if run a
 * second time.
 */
package com.belviro.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belviro.main.R;

// 我的资料
public class MainPersonalFragment_ViewBinding implements Unbinder {
  private MainPersonalFragment target;

  /**
   * Held apart from the fragment's field because unbind nulls target.publicHeadIn before the
   * listener is removed.
   */
  private View publicHeadInView;

  @UiThread
  public MainPersonalFragment_ViewBinding(final MainPersonalFragment target, View source) {
    this.target = target;

    target.stuNameTxt = Utils.findRequiredViewAsType(source, R.id.stu_name_txt, "field 'stuNameTxt'", TextView.class);
    target.stuAgeTxt = Utils.findRequiredViewAsType(source, R.id.stu_age_txt, "field 'stuAgeTxt'", TextView.class);
    target.layout_head = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layout_head'", FrameLayout.class);
    target.rl_head = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
    target.rl_top = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rl_top'", RelativeLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.manaGridView = Utils.findRequiredViewAsType(source, R.id.mana_gridView, "field 'manaGridView'", GridView.class);
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    target.changeChild = Utils.findRequiredViewAsType(source, R.id.changeChild, "field 'changeChild'", TextView.class);
    View view;
    // The view is found once as a plain View so the same instance can be cast into the field,
    // stored for unbind and given the click listener.
    view = Utils.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn' and method 'onViewClicked'");
    target.publicHeadIn = Utils.castView(view, R.id.public_head_in, "field 'publicHeadIn'", TextView.class);
    publicHeadInView = view;
    // ButterKnife's debouncing listener drops clicks that follow the previous one in quick
    // succession, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", RelativeLayout.class);
    target.vipIcon = Utils.findRequiredViewAsType(source, R.id.imageView_icon_vip, "field 'vipIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPersonalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stuNameTxt = null;
    target.stuAgeTxt = null;
    target.layout_head = null;
    target.rl_head = null;
    target.rl_top = null;
    target.imageView = null;
    target.manaGridView = null;
    target.publicHeadTitle = null;
    target.changeChild = null;
    target.publicHeadIn = null;
    target.layoutProgress = null;
    target.vipIcon = null;

    // Removing the listener stops the anonymous listener, which captures the fragment, from
    // keeping the fragment reachable through the view.
    publicHeadInView.setOnClickListener(null);
    publicHeadInView = null;
  }
}
