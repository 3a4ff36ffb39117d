/*
 * Binds RemoveDoctorActivity's two lists and its delete text into the activity's fields with
 * ButterKnife, and sends clicks on that text to onDeleteClicked. The delete view serves as both
 * the mDelete field and the click target. It is kept so that unbind can remove its listener before
 * nulling the fields and the target, and calling unbind twice throws.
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

public class RemoveDoctorActivity_ViewBinding<T extends RemoveDoctorActivity> implements Unbinder {
  protected T target;

  private View view2131755342;

  @UiThread
  public RemoveDoctorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerDoctors = Utils.findRequiredViewAsType(source, R.id.rv_doctors, "field 'mRecyclerDoctors'", RecyclerView.class);
    target.mRemovedDoctorsRecycler = Utils.findRequiredViewAsType(source, R.id.rv_del_doctors, "field 'mRemovedDoctorsRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDelete' and method 'onDeleteClicked'");
    target.mDelete = Utils.castView(view, R.id.tv_delete, "field 'mDelete'", TextView.class);
    view2131755342 = view;
    // Debouncing stops a fast double tap from sending two delete requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRecyclerDoctors = null;
    target.mRemovedDoctorsRecycler = null;
    target.mDelete = null;

    view2131755342.setOnClickListener(null);
    view2131755342 = null;

    this.target = null;
  }
}
