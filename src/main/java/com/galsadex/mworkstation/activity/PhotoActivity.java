/*
 * Shows one picture: onCreate reads the URL from the intent extra picUrl and has Glide load it
 * into the PhotoView bound from the layout, fading it in over 1000 ms.
 */
package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.photoview.PhotoView;

public class PhotoActivity extends BaseActivity {

    @BindView(R.id.pv_img)
    protected PhotoView mPhotoView;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_photo;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picUrl = getIntent().getStringExtra("picUrl");
        Glide.with(this).load(picUrl).crossFade(1000).into(mPhotoView);
    }
}
