/*
 * Puts the wv_protocol view from source into UseProtocolActivity's mWebView and clears it in
 * unbind(), which throws once the binding has been cleared.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.tencent.smtt.sdk.WebView;

public class UseProtocolActivity_ViewBinding<T extends UseProtocolActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UseProtocolActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The view must be the com.tencent.smtt.sdk WebView, not android.webkit's; a view of any other
    // class makes the lookup throw.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_protocol, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;

    this.target = null;
  }
}
