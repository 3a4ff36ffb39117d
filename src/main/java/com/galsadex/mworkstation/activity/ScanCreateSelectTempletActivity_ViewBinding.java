/*
 * Stores the select_templet_recyclerview list from source in ScanCreateSelectTempletActivity's
 * field. unbind() nulls that field and then target, and any repeat call throws
 * IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class ScanCreateSelectTempletActivity_ViewBinding<T extends ScanCreateSelectTempletActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ScanCreateSelectTempletActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_templet_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the field stops the activity from holding its list view after unbinding.
    target.mRecyclerView = null;

    this.target = null;
  }
}
