/*
 * Connects SelectVideoDoctorActivity's fields to views in an inflated layout and routes clicks on
 * the select_ok view to onOkClicked; unbind reverses all of it. The constructor needs a source
 * view that contains every id it looks up. unbind may run only once, because it clears target and
 * a second call throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class SelectVideoDoctorActivity_ViewBinding<T extends SelectVideoDoctorActivity> implements Unbinder {
  protected T target;

  /**
   * Kept separately from target.bt_ok so unbind can still remove the click listener after the
   * activity's field has been cleared.
   */
  private View selectOkView;

  @UiThread
  public SelectVideoDoctorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.aid_video_title, "field 'mTitleLayout'", TitleLayout.class);
    target.imageRecycle = Utils.findRequiredViewAsType(source, R.id.image_recycle, "field 'imageRecycle'", RecyclerView.class);
    target.selectRecycle = Utils.findRequiredViewAsType(source, R.id.select_recycle, "field 'selectRecycle'", RecyclerView.class);
    // One lookup serves both the bt_ok field and the click handler, so the same view is cast,
    // stored and given the listener.
    View view = Utils.findRequiredView(source, R.id.select_ok, "field 'bt_ok' and method 'onOkClicked'");
    target.bt_ok = Utils.castView(view, R.id.select_ok, "field 'bt_ok'", TextView.class);
    selectOkView = view;
    selectOkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLayout = null;
    target.imageRecycle = null;
    target.selectRecycle = null;
    target.bt_ok = null;

    selectOkView.setOnClickListener(null);
    selectOkView = null;

    this.target = null;
  }
}
