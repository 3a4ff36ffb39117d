/*
 * Shows one photo, described by a JSON string, in a zoomable PhotoView under a dark title bar
 * whose left button closes it and whose right button deletes it. setPhotoJson supplies the JSON,
 * and loadImage reads it when the view is created and again each time the fragment is shown,
 * because closing only hides the fragment. A delete is confirmed in a dialog and then requested
 * from the web page through the host BaseWebActivity's bridge handler deletePhoto; a reply of
 * "yes" closes the preview.
 */
package com.galsadex.mworkstation.activity.web;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.jsbridge.CallBackFunction;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.widget.photoview.PhotoView;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewPhotoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PreviewPhotoFragment";
    private View mView;
    private TitleLayout mTitleLayout;
    private PhotoView mPhotoView;
    private JSONObject mPhotoJsonObject;
    private String mFileId, mSysID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_preview_photo, container, false);
        mTitleLayout = (TitleLayout) mView.findViewById(R.id.preview_photo_title);
        mPhotoView = (PhotoView) mView.findViewById(R.id.preview_photo_iv);
        loadImage();
        mTitleLayout.enableDarkBgTitle(true);
        mTitleLayout.setOnLeftImgClickListener(this);
        mTitleLayout.setOnRightImgCLickListener(this);
        return mView;
    }

    /**
     * Null, empty or malformed text leaves the previous JSON in place, so the previous photo would
     * show again.
     */
    public void setPhotoJson(String photoJson) {
        if (!TextUtils.isEmpty(photoJson)) {
            try {
                mPhotoJsonObject = new JSONObject(photoJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads on each show, so JSON set while hidden takes effect.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadImage();
        }
    }

    /**
     * Does nothing without JSON. The delete button shows unless showDelete is present and false; a
     * missing key throws, is caught and leaves the default true.
     */
    private void loadImage() {
        if (mPhotoJsonObject != null) {
            boolean isShowRight = true;
            try {
                isShowRight = mPhotoJsonObject.getBoolean("showDelete");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mTitleLayout.setRightImgShow(isShowRight);
            String url = null;
            // "netUrl" wins, and "localUrl" is read only when it is empty or absent.
            try {
                url = mPhotoJsonObject.optString("netUrl");
                if (TextUtils.isEmpty(url)) {
                    url = mPhotoJsonObject.getString("localUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If netUrl is empty and localUrl is missing, url stays the empty string from
            // optString; a failed load shows the bg_shape_chat_msg_rcv drawable.
            Glide.with(this).load(url).error(R.drawable.bg_shape_chat_msg_rcv)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mPhotoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
            case R.id.iv_right:
                try {
                    // A missing "fileId" reads as empty. A missing "SysID" keeps the old mSysID.
                    mFileId = mPhotoJsonObject == null ? null : mPhotoJsonObject.optString("fileId");
                    mSysID = mPhotoJsonObject == null ? null : mPhotoJsonObject.getString("SysID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A null JSON leaves mFileId null, which also ends here.
                if (TextUtils.isEmpty(mFileId)) {
                    ToastHint.getInstance().showHint("图片id缺失！");
                    break;
                }
                new MDialog.Builder(getContext()).setTitle("提示").setMessage("您确定要删除这张图片吗？")
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callWebToDelete();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
                break;
        }
    }

    /**
     * Needs the host to be a BaseWebActivity. The progress dialog closes when the page replies,
     * and any reply other than "yes" counts as failure. With org.json, a null mSysID makes put
     * drop that key, so the page then gets only fileId.
     */
    private void callWebToDelete() {
        final BaseWebActivity baseWebActivity = (BaseWebActivity) getActivity();
        baseWebActivity.showDialog("正在删除");
        try {
            JSONObject jsonObject = new JSONObject().put("fileId", mFileId).put("SysID", mSysID);
            baseWebActivity.getWebView().callHandler("deletePhoto", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    baseWebActivity.hideDialog();
                    if ("yes".equals(data)) {
                        onBackPressed();
                    } else {
                        ToastHint.getInstance().showHint("删除图片失败！");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides rather than removes the fragment, so its JSON and views survive for the next show.
     */
    public void onBackPressed() {
        getActivity().getSupportFragmentManager().beginTransaction().hide(this)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
}
