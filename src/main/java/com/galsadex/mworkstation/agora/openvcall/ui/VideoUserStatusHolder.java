/*
 * Holds one video tile's views, looked up once per holder: the avatar mask, the text label, and
 * the volume indicator that VideoViewAdapter shows or hides on each bind.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {

	public final ImageView mMaskView;

	public final TextView speark;

	public final ImageView volum;
	public VideoUserStatusHolder(View itemView) {
		super(itemView);
		mMaskView = (ImageView) itemView.findViewById(R.id.user_control_mask);
		speark = (TextView)itemView.findViewById(R.id.speark);
		volum = (ImageView) itemView.findViewById(R.id.voice_volum);
	}
}
