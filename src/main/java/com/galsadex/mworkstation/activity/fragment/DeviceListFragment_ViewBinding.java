/*
 * Binds DeviceListFragment's swipe-menu list to the rv_scan_history view in source and nulls it in
 * unbind(). unbind() can run once; a second call finds target null and throws.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class DeviceListFragment_ViewBinding<T extends DeviceListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The view must be a SwipeMenuRecyclerView, not a plain RecyclerView, or the lookup throws.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_scan_history, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
