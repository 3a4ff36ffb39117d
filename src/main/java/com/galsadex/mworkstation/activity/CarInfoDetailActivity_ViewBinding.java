/*
 * Connects the tv_detail_info view to a CarInfoDetailActivity. The constructor finds the view in
 * the given source, stores it as the TextView mDetailInfo, and sends its clicks to
 * onDetailInfoClicked through a debouncing listener. unbind undoes this and drops the target, so
 * any later unbind throws IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class CarInfoDetailActivity_ViewBinding<T extends CarInfoDetailActivity> implements Unbinder {
  protected T target;

  private View detailInfoView;


  @UiThread
  public CarInfoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_detail_info, "field 'mDetailInfo' and method 'onDetailInfoClicked'");
    target.mDetailInfo = Utils.castView(view, R.id.tv_detail_info, "field 'mDetailInfo'", TextView.class);
    // Kept here so unbind can still detach the click listener after the target's field has been
    // nulled.
    detailInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDetailInfoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetailInfo = null;

    detailInfoView.setOnClickListener(null);
    detailInfoView = null;


    this.target = null;
  }
}
