/*
 * Fills NetworkEmergencyListActivity's list and title fields from the views in source and clears
 * them in unbind(). unbind() checks target and then nulls it, so it can succeed only once per
 * binding.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class NetworkEmergencyListActivity_ViewBinding<T extends NetworkEmergencyListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NetworkEmergencyListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming mRecyclerView, if rv_emergency_list is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_emergency_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'mTitle'", TitleLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mTitle = null;

    this.target = null;
  }
}
