/*
 * Connects an EmergencyListActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's field and attaches debounced click listeners that call the
 * activity's handlers. The three clickable views are also kept here so unbind can detach their
 * listeners. unbind clears every field it set and then this.target, so it can succeed once per
 * binding; a second call throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class EmergencyListActivity_ViewBinding<T extends EmergencyListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View view2131755390;

  private View view2131755394;

  private View view2131755393;

  @UiThread
  public EmergencyListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field if the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.emergency_list_swipe_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mFabNoticeIv = Utils.findRequiredViewAsType(source, R.id.fab_notice_iv, "field 'mFabNoticeIv'", ImageView.class);
    // This view is both a field and a click target, hence one lookup followed by a cast.
    view = Utils.findRequiredView(source, R.id.iv_dynamic_data, "field 'mDynamicDataIv' and method 'onDynamicDataClick'");
    target.mDynamicDataIv = Utils.castView(view, R.id.iv_dynamic_data, "field 'mDynamicDataIv'", ImageView.class);
    view2131755390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDynamicDataClick();
      }
    });
    // The search tip and the cancel label both call onSearchBeginOrCancel with the clicked view,
    // so that method has to tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tv_search_tip, "field 'mSearchTipTv' and method 'onSearchBeginOrCancel'");
    target.mSearchTipTv = Utils.castView(view, R.id.tv_search_tip, "field 'mSearchTipTv'", TextView.class);
    view2131755394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBeginOrCancel(p0);
      }
    });
    target.mSearchLayout = Utils.findRequiredView(source, R.id.layout_emergency_list_search, "field 'mSearchLayout'");
    // Bound for its click only; no field on the activity receives this view.
    view = Utils.findRequiredView(source, R.id.tv_cancel_search, "method 'onSearchBeginOrCancel'");
    view2131755393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBeginOrCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target is set to null at the end, so this check rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.toolbar = null;
    target.fab = null;
    target.drawer = null;
    target.navigationView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mFabNoticeIv = null;
    target.mDynamicDataIv = null;
    target.mSearchTipTv = null;
    target.mSearchLayout = null;

    // Detaching the listeners stops these views from calling into the activity after unbind.
    view2131755390.setOnClickListener(null);
    view2131755390 = null;
    view2131755394.setOnClickListener(null);
    view2131755394 = null;
    view2131755393.setOnClickListener(null);
    view2131755393 = null;

    this.target = null;
  }
}
