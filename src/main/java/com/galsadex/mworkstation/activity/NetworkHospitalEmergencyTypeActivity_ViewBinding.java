/*
 * Fills NetworkHospitalEmergencyTypeActivity's title, tip text and list fields from the views in
 * source. unbind() nulls all three before dropping the target, so the activity no longer
 * references its view tree.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class NetworkHospitalEmergencyTypeActivity_ViewBinding<T extends NetworkHospitalEmergencyTypeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NetworkHospitalEmergencyTypeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'mTitle'", TitleLayout.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTip'", TextView.class);
    // ScanCreateSelectTempletActivity's binding uses this same id, select_templet_recyclerview;
    // each lookup searches only inside its own source view.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_templet_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mTip = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
