/*
 * Binds the five @BindView fields of NetworkHospitalActivity to views found under a given root and
 * clears them on unbind. The constructor resolves each ID with Utils.findRequiredViewAsType, which
 * fails if a view is missing or has the wrong type. unbind sets the same fields to null and works
 * only once per binding.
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
import com.galsadex.mworkstation.indexrecyclerview.widget.SideBar;
import com.galsadex.mworkstation.indexrecyclerview.widget.ZSideBar;

public class NetworkHospitalActivity_ViewBinding<T extends NetworkHospitalActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NetworkHospitalActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the view is missing or has the
    // wrong type.
    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mSideBar'", SideBar.class);
    target.mZSideBar = Utils.findRequiredViewAsType(source, R.id.contact_zsidebar, "field 'mZSideBar'", ZSideBar.class);
    target.mUserDialog = Utils.findRequiredViewAsType(source, R.id.contact_dialog, "field 'mUserDialog'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_member, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the last step of unbind sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSideBar = null;
    target.mZSideBar = null;
    target.mUserDialog = null;
    target.mRecyclerView = null;
    target.mEmpty = null;

    this.target = null;
  }
}
