/*
 * Connects an AddDoctorsActivity to its layout. The constructor finds the doctors RecyclerView in
 * source and stores it in the activity, and routes taps on the confirm button to onConfirmClick.
 * unbind later clears both links. The constructor needs the views to exist already, and unbind may
 * be called only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class AddDoctorsActivity_ViewBinding<T extends AddDoctorsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the confirm button so unbind can remove its click listener.
   */
  private View view2131755603;

  @UiThread
  public AddDoctorsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerDoctors = Utils.findRequiredViewAsType(source, R.id.rv_doctors, "field 'mRecyclerDoctors'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirmClick'");
    view2131755603 = view;
    // DebouncingOnClickListener drops further taps that arrive before the first one is handled, so
    // a double tap runs onConfirmClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerDoctors = null;

    view2131755603.setOnClickListener(null);
    view2131755603 = null;

    this.target = null;
  }
}
