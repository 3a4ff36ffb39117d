/*
 * Routes taps on btn_refuse and btn_accept to TransferActivity's handlers through debounced
 * listeners, and detaches them on unbind.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class TransferActivity_ViewBinding<T extends TransferActivity> implements Unbinder {
  protected T target;

  /**
   * View fields that keep the bound buttons so their listeners can be removed later.
   */
  private View view2131755373;

  private View view2131755374;

  @UiThread
  public TransferActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // Required lookup; a layout without btn_refuse fails here rather than at the first tap.
    view = Utils.findRequiredView(source, R.id.btn_refuse, "method 'onRefuseClick'");
    view2131755373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefuseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accept, "method 'onAcceptClick'");
    view2131755374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Detaching the listeners drops the references from the views back to the activity.
    view2131755373.setOnClickListener(null);
    view2131755373 = null;
    view2131755374.setOnClickListener(null);
    view2131755374 = null;

    this.target = null;
  }
}
