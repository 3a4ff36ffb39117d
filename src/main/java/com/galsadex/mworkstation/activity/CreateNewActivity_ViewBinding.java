/*
 * Attaches a CreateNewActivity to its layout. The exit image and the confirm button are found,
 * cast and stored in the activity, and each gets a debounced listener that passes the tapped view
 * to the same onClick. The recycler list is stored too. Both button views are also kept in fields,
 * so unbind can detach their listeners before it clears every link. unbind works once and throws
 * on a second call.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class CreateNewActivity_ViewBinding<T extends CreateNewActivity> implements Unbinder {
  protected T target;

  private View view2131755604;

  private View view2131755605;

  @UiThread
  public CreateNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.create_new_exit_iv, "field 'mExitIv' and method 'onClick'");
    // castView throws if the view found under this id is not an ImageView.
    target.mExitIv = Utils.castView(view, R.id.create_new_exit_iv, "field 'mExitIv'", ImageView.class);
    view2131755604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons share onClick, so the activity tells them apart by the id of p0.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_new_confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.create_new_confirm_btn, "field 'mConfirmBtn'", Button.class);
    view2131755605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.create_new_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mExitIv = null;
    target.mConfirmBtn = null;
    target.mRecyclerView = null;

    view2131755604.setOnClickListener(null);
    view2131755604 = null;
    view2131755605.setOnClickListener(null);
    view2131755605 = null;

    this.target = null;
  }
}
