/*
 * Fills BaseWebActivity's view fields with views looked up by id under a given root, and wires the
 * print setting click to onPrintSetting. unbind undoes every assignment and may run only once.
 */
package com.galsadex.mworkstation.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.jsbridge.BridgeWebView;
import com.galsadex.mworkstation.widget.TitleLayout;

public class BaseWebActivity_ViewBinding<T extends BaseWebActivity> implements Unbinder {
  protected T target;

  /**
   * Retained so unbind can detach the click listener from the same view.
   */
  private View printSettingView;

  @UiThread
  public BaseWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if source lacks the id or the view has another type; the quoted text
    // names the field in that error.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.base_web_title, "field 'mTitleLayout'", TitleLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.base_web_webview, "field 'mWebView'", BridgeWebView.class);
    target.mRecordIv = Utils.findRequiredViewAsType(source, R.id.base_web_audio_record_iv, "field 'mRecordIv'", ImageView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.base_web_loading_layout, "field 'mLoadingLayout'", FrameLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.base_web_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.base_web_root_l, "field 'mRootLayout'", FrameLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mBottomLayout'", LinearLayout.class);
    // Looked up first as a plain View because this one view serves both the field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tv_print_setting, "field 'printSettingTv' and method 'onPrintSetting'");
    target.printSettingTv = Utils.castView(view, R.id.tv_print_setting, "field 'printSettingTv'", TextView.class);
    printSettingView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call
    // onPrintSetting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLayout = null;
    target.mWebView = null;
    target.mRecordIv = null;
    target.mLoadingLayout = null;
    target.mProgressBar = null;
    target.mRootLayout = null;
    target.mBottomLayout = null;
    target.printSettingTv = null;

    // Removing the listener stops the view from holding the anonymous class, which references the
    // activity.
    printSettingView.setOnClickListener(null);
    printSettingView = null;

    this.target = null;
  }
}
