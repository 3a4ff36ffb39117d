/*
 * Receives a double tap on a tile with its user, and single taps.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.view.View;

/**
 * Video view event listener
 */
public interface VideoViewEventListener {
  void onItemDoubleClick(View view, Object item);
  void onItemsingleClick();

}
