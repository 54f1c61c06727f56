/*
 * Fills the activity's annotated view fields from a view tree and clears them again. Each field is
 * looked up by id under the source view and cast to its declared type; a missing or mismatched
 * view makes the lookup throw, with the field name in the message. unbind sets every field to null
 * and drops the target, so each binding can be cleared only once.
 */
package com.belviro.main.new_web_modular;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnykov.fab.FloatingActionButton;
import com.tencent.smtt.sdk.WebView;
import com.belviro.main.R;

public class NewWebModularActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private NewWebModularActivity target;

  @UiThread
  public NewWebModularActivity_ViewBinding(NewWebModularActivity target) {
    // With no explicit root, the window's decor view is searched, so the content view must already
    // be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewWebModularActivity_ViewBinding(NewWebModularActivity target, View source) {
    this.target = target;

    target.publicHeadBack = Utils.findRequiredViewAsType(source, R.id.public_head_back, "field 'publicHeadBack'", ImageView.class);
    target.rl_webview = Utils.findRequiredViewAsType(source, R.id.rl_webview, "field 'rl_webview'", RelativeLayout.class);
    target.rl_webview_error = Utils.findRequiredViewAsType(source, R.id.rl_webview_error, "field 'rl_webview_error'", RelativeLayout.class);
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    target.publicHeadIn = Utils.findRequiredViewAsType(source, R.id.public_head_in, "field 'publicHeadIn'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.WebView, "field 'webView'", WebView.class);
    target.recordChooseFab = Utils.findRequiredViewAsType(source, R.id.record_choose_fab, "field 'recordChooseFab'", FloatingActionButton.class);
    target.publicHead = Utils.findRequiredViewAsType(source, R.id.public_head, "field 'publicHead'", RelativeLayout.class);
    // This field is a plain View, so it is only looked up, with no cast.
    target.progress_school_fragment = Utils.findRequiredView(source, R.id.progress_school_fragment, "field 'progress_school_fragment'");
    target.webview_error_reback = Utils.findRequiredViewAsType(source, R.id.webview_error_reback, "field 'webview_error_reback'", Button.class);
    target.webview_error_reload = Utils.findRequiredViewAsType(source, R.id.webview_error_reload, "field 'webview_error_reload'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWebModularActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any repeat call.
    this.target = null;

    target.publicHeadBack = null;
    target.rl_webview = null;
    target.rl_webview_error = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.webView = null;
    target.recordChooseFab = null;
    target.publicHead = null;
    target.progress_school_fragment = null;
    target.webview_error_reback = null;
    target.webview_error_reload = null;
  }
}
