/*
 * Shows one doctor's profile (photo, name, gender icon, title, phone, hospital, office, skill) and
 * lets the user phone that doctor behind a runtime CALL_PHONE check. initData fills the views from
 * a parcelable Doctor extra when one is given. Otherwise, when a doctorId extra is present, it
 * asks the server for the profile, fills the views from the reply and saves it as an OurDoctor
 * row. That also sets mOurDoctor for later calls. Tapping the call icon goes through
 * HeadPersonalInfoActivityPermissionsDispatcher, which calls back into callPhone,
 * showPermissionDialog or onPermissionDenied depending on the permission state and the user's
 * answer.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HeadPersonalInfoActivity extends BaseActivity {
    @BindView(R.id.iv_head)
    ImageView headIv;
    @BindView(R.id.tv_username)
    TextView userNameTv;
    @BindView(R.id.iv_gender)
    ImageView sexIv;
    @BindView(R.id.tv_doc_title)
    TextView docTitleTv;
    @BindView(R.id.tv_phone)
    TextView phoneTv;
    @BindView(R.id.tv_hospital)
    TextView hospitalTv;
    @BindView(R.id.tv_office)
    TextView officeTv;
    @BindView(R.id.tv_skill)
    TextView skillTv;
    @BindView(R.id.iv_call_phone)
    protected ImageView mCallPhone;
    /**
     * Doctor whose details are on screen; it is null until the intent supplies one or a good
     * server reply arrives, and callPhone does nothing while it is null.
     */
    private OurDoctor mOurDoctor;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_head_personal_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        mOurDoctor = getIntent().getParcelableExtra("Doctor");

        // -1 marks a missing doctorId extra; if the Doctor extra is missing too, nothing is loaded
        // and the views keep their layout defaults.
        final int docId = getIntent().getIntExtra("doctorId", -1);

        // Used only to tag the OurDoctor row saved from the server reply; -1 is stored when the
        // extra is absent.
        final long emergencyId = getIntent().getLongExtra("emergencyId", -1);

        if (mOurDoctor != null) {
            loadWithGlide(mOurDoctor.getDocpic());
            userNameTv.setText(mOurDoctor.getDocname());
            // Gender codes: 1 shows the male icon, 2 the female icon, and any other value hides
            // the icon.
            if (1 == mOurDoctor.getDocsex() || 2 == mOurDoctor.getDocsex()) {
                sexIv.setVisibility(View.VISIBLE);
                sexIv.setImageResource(1 == mOurDoctor.getDocsex() ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
            } else {
                sexIv.setVisibility(View.GONE);
            }
            docTitleTv.setText(!TextUtils.isEmpty(mOurDoctor.getDoctitle()) ? mOurDoctor.getDoctitle() : "");
            // An empty phone number shows 无 and hides the call icon, so a call can only start from
            // this path when a number exists.
            phoneTv.setText(!TextUtils.isEmpty(mOurDoctor.getDocphone()) ? mOurDoctor.getDocphone() : "无");
            mCallPhone.setVisibility(TextUtils.isEmpty(mOurDoctor.getDocphone()) ? View.GONE : View.VISIBLE);
            hospitalTv.setText(mOurDoctor.getOperatorname());
            officeTv.setText(mOurDoctor.getOfficename());
            skillTv.setText(!TextUtils.isEmpty(mOurDoctor.getDocskill()) ? mOurDoctor.getDocskill() : "无");
        } else if (docId != -1) {
            HashMap<String, String> personInfoParams = new HashMap<>();
            personInfoParams.put("docid", String.valueOf(docId));
            MyApplication.getInstance().getRequestManager().getPersonInfo(personInfoParams, new OkHttpClientManager.ResultCallback<PersonalInfo>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(PersonalInfo response) {
                    // A null reply or a non-zero error code leaves the screen unchanged and
                    // mOurDoctor null.
                    if (response == null || !(response.getErrorCode() == 0)) {
                        return;
                    }
                    loadWithGlide(response.getDocpic());
                    userNameTv.setText(response.getDocname());
                    if (1 == response.getDocsex() || 2 == response.getDocsex()) {
                        sexIv.setVisibility(View.VISIBLE);
                        sexIv.setImageResource(1 == response.getDocsex() ? R.mipmap.ic_gender_male : R.mipmap.ic_gender_female);
                    } else {
                        sexIv.setVisibility(View.GONE);
                    }
                    docTitleTv.setText(!TextUtils.isEmpty(response.getDoctitle()) ? response.getDoctitle() : "");
                    phoneTv.setText(!TextUtils.isEmpty(response.getDocphone()) ? response.getDocphone() : "无");
                    hospitalTv.setText(response.getOperatorname());
                    officeTv.setText(response.getOfficename());
                    skillTv.setText(!TextUtils.isEmpty(response.getDocskill()) ? response.getDocskill() : "无");

                    // The reply's docid and status arrive as strings and are parsed to int for the
                    // entity; emergencyId links the saved row to the emergency passed in.
                    OurDoctor doctor = new OurDoctor();//用OurDoctor对象插入数据库保存
                    doctor.setDocpic(response.getDocpic());
                    doctor.setEmergencyId(emergencyId);
                    doctor.setDocid(Integer.parseInt(response.getDocid()));
                    doctor.setDocname(response.getDocname());
                    doctor.setDocsex(response.getDocsex());
                    doctor.setDocskill(response.getDocskill());
                    doctor.setOfficename(response.getOfficename());
                    doctor.setOperatorname(response.getOperatorname());
                    doctor.setStatus(Integer.parseInt(response.getStatus()));
                    doctor.setDocphone(response.getDocphone());

                    // Assigning mOurDoctor lets callPhone use the fetched phone number afterwards.
                    mOurDoctor = doctor;
                    OurDoctorManager.insertOurDoctor(doctor);
                }
            });
        }
    }

    /**
     * 加载头像图片
     *
     * @param path
     */
    private void loadWithGlide(String path) {
        // The stored path is relative and is prefixed with the server base path; the default head
        // image shows while loading and on failure, and the result is cropped to a circle with a
        // 1000 ms fade.
        Glide.with(context)
                .load(NetConfig.getBasePath() + path)//加载网络图片
                .error(R.mipmap.ic_head_default)//错误时的默认图片
                .placeholder(R.mipmap.ic_head_default)//临时默认图片
                .bitmapTransform(new GlideCircleTransform(this))
                .crossFade(1000)//展示动画
                .into(headIv);
    }

    @OnClick(R.id.iv_call_phone)
    protected void onCallPhoneClicked() {
        // The check decides whether to call at once, show the rationale dialog or ask the system
        // for the permission.
        HeadPersonalInfoActivityPermissionsDispatcher.callPhoneWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match its request code and call either
        // callPhone or onPermissionDenied.
        HeadPersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(android.Manifest.permission.CALL_PHONE)
    public void callPhone() {
        // Guards against a missing doctor or number, because the dispatcher can call this after
        // the permission flow without checking either.
        if (mOurDoctor != null && !TextUtils.isEmpty(mOurDoctor.getDocphone())) {
            Intent intent = new Intent();
            // ACTION_CALL dials straight away rather than opening the dialer, which is why
            // CALL_PHONE is needed.
            Uri data = Uri.parse("tel://" + mOurDoctor.getDocphone());
            intent.setData(data);
            intent.setAction(Intent.ACTION_CALL);
            startActivity(intent);
        }
    }

    @OnShowRationale(android.Manifest.permission.CALL_PHONE)
    public void showPermissionDialog(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(R.string.allow_call_phone)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        request.cancel();
                    }
                })
                .build()
                .show();
    }

    @OnPermissionDenied(android.Manifest.permission.CALL_PHONE)
    void onPermissionDenied() {
        // Reached both when the system denies the request and when the user declines in the
        // rationale dialog.
        ToastHint.getInstance().showHint(R.string.not_allow_call_phone);
    }
}
