/*
 * Binds the fun home activity's web view and header controls to its fields, and releases them
 * again in unbind, which throws if called a second time.
 */
package com.belviro.main.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.belviro.main.R;

public class MainFunHomeActivity_ViewBinding implements Unbinder {
  private MainFunHomeActivity target;

  @UiThread
  public MainFunHomeActivity_ViewBinding(MainFunHomeActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set,
    // or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainFunHomeActivity_ViewBinding(MainFunHomeActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.fun_home_webview, "field 'webView'", WebView.class);
    target.publicTitleLeft = Utils.findRequiredViewAsType(source, R.id.public_head_back, "field 'publicTitleLeft'", ImageView.class);
    target.publicHeadTitle = Utils.findRequiredViewAsType(source, R.id.public_head_title, "field 'publicHeadTitle'", TextView.class);
    // public_head_in is bound here as a TextView; the cast succeeds only if the layout's view with
    // that id is a TextView or a subclass of it.
    target.publicTitleRight = Utils.findRequiredViewAsType(source, R.id.public_head_in, "field 'publicTitleRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFunHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.publicTitleLeft = null;
    target.publicHeadTitle = null;
    target.publicTitleRight = null;
  }
}
