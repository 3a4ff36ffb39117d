/*
 * Puts the ll_content LinearLayout from source into SpeechRecognitionActivity's mContent. unbind()
 * nulls it and the target, and throws if the binding was already cleared.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class SpeechRecognitionActivity_ViewBinding<T extends SpeechRecognitionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SpeechRecognitionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if ll_content is missing or is not a LinearLayout.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContent = null;

    this.target = null;
  }
}
