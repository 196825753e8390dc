/*
 * Assigns the activity's web view and loading progress bar from its layout and nulls both on
 * unbind; no listeners are attached here.
 */
package com.bravevo.ecom.activities.common;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravevo.heybegross.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class WebviewActivity_ViewBinding implements Unbinder {
  private WebviewActivity target;

  public WebviewActivity_ViewBinding(WebviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    // The progress bar id is read from com.bravevo.ecom.R, whereas the webview id comes from the
    // imported com.bravevo.heybegross.R. Either lookup throws if its view is missing or of another
    // type.
    target.pb_loading = Utils.findRequiredViewAsType(source, com.bravevo.ecom.R.id.pb_loading, "field 'pb_loading'", MaterialProgressBar.class);
  }

  @Override
  public void unbind() {
    WebviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.pb_loading = null;
  }
}
