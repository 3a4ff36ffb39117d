/*
 * Binds CaptureActivity's views from a given root view. It looks up the title layout, the sign
 * text view and the parent frame by id, and each lookup fails with the quoted description if the
 * view is missing or has the wrong type. Clicks on the sign view go to onSignClicked through a
 * debouncing listener. unbind reverses all of this and may run only once.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class CaptureActivity_ViewBinding<T extends CaptureActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately so unbind can still detach the click listener after target.mSign has been
   * cleared.
   */
  private View mSignView;

  @UiThread
  public CaptureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'titleLayout'", TitleLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sign, "field 'mSign' and method 'onSignClicked'");
    target.mSign = Utils.castView(view, R.id.tv_sign, "field 'mSign'", TextView.class);
    mSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClicked();
      }
    });
    target.parentFl = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'parentFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null at its end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.mSign = null;
    target.parentFl = null;

    mSignView.setOnClickListener(null);
    mSignView = null;

    this.target = null;
  }
}
