/*
 * Puts the iv_splash ImageView from source into SplashActivity's splishIv. unbind() nulls it and
 * the target, and a second call throws because target is already gone.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears only in the exception message when the lookup fails.
    target.splishIv = Utils.findRequiredViewAsType(source, R.id.iv_splash, "field 'splishIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.splishIv = null;

    this.target = null;
  }
}
