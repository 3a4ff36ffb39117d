/*
 * Loads the hospital's offices and their doctors over HTTP into a grouped list, lets the user pick
 * doctors, and sends them as one add-doctor SosMsg for the emergency passed in the intent. The
 * reply arrives through sendDataResult, which this activity receives from DataSendHelper between
 * onCreate and onDestroy. It posts one of four codes to mHandler, which sets the activity result
 * for the caller and usually finishes. mAddDoctors keeps the doctors sent by the last confirm so
 * the reply can be matched against them. Tapping a doctor's child view starts a phone call behind
 * a CALL_PHONE permission check.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AddDoctorsAdapter;
import com.galsadex.mworkstation.activity.chat.MsgStatus;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.OurHospital;
import com.galsadex.mworkstation.entity.OurOffice;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class AddDoctorsActivity extends BaseActivity implements DataSendHelper.SendDataListener {
  /**
   * Message codes for mHandler: the success code carries the ArrayList of added OurDoctor, and the
   * other three carry a String to show as a hint.
   */
  public static final int ADD_DOCTORS_SUCCESS = 0x100;
  public static final int ADD_DOCTORS_FAILURE = ADD_DOCTORS_SUCCESS + 1;
  public static final int NOT_IN_EMERGENCY_LIST = 0x110;
  public static final int ADD_DOCTORS_EXIST = NOT_IN_EMERGENCY_LIST + 1 ;
  @BindView(R.id.rv_doctors) protected RecyclerView mRecyclerDoctors;

  private AddDoctorsAdapter mAddDoctorsAdapter;
  /**
   * Holds OurOffice entries whose sub-items are OurDoctor rows; the same list is given to the
   * adapter, filled by getDoctors and scanned by onConfirmClick.
   */
  private List<MultiItemEntity> mHospitals = new ArrayList<>();
  /**
   * Set only after the add message is sent, so it is null until the first confirm that selects at
   * least one doctor.
   */
  private ArrayList<OurDoctor> mAddDoctors;
  private ArrayList<OurDoctor> existDoctors;
  private Emergency mEmergency;
  /**
   * Created during field initialisation, so it handles messages on the thread that built the
   * activity; sendDataResult only posts here and leaves dialogs, toasts and finish to this
   * handler.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case ADD_DOCTORS_SUCCESS :
          hideDialog();
          ArrayList<OurDoctor> addDocList = (ArrayList<OurDoctor>) msg.obj;
          // Sent minus confirmed doctors: 5 sent with 3 confirmed gives 2, reported as already in
          // the group.
          int existDoctorSize = mAddDoctors.size() - addDocList.size();
          Intent intent = new Intent();
          // The caller reads the confirmed doctors from the "addDoctors" extra.
          intent.putParcelableArrayListExtra("addDoctors",addDocList);
          setResult(Activity.RESULT_OK,intent);
          if (existDoctorSize > 0){
            ToastHint.getInstance().showHint("已成功添加" + addDocList.size() + "个医生,另外" + existDoctorSize + "个医生已经在群组");
          }else{
            ToastHint.getInstance().showHint("已成功添加" + addDocList.size() + "个医生");
          }
          finish();
          break;
        case ADD_DOCTORS_FAILURE :
          hideDialog();
          ToastHint.getInstance().showHint((String) msg.obj);
          break;
        case NOT_IN_EMERGENCY_LIST:
          //群组不存在
          Intent intent2 = new Intent();
          // Both this and the next case return RESULT_OK with a boolean extra, so the caller must
          // check the extras to tell them apart from a real add.
          intent2.putExtra("notInEmergencyList",true);
          setResult(Activity.RESULT_OK,intent2);
          ToastHint.getInstance().showHint((String) msg.obj);
          finish();
          break;
        case ADD_DOCTORS_EXIST:
          Intent intent3 = new Intent();
          intent3.putExtra("addDoctorsExist",true);
          setResult(Activity.RESULT_OK,intent3);
          ToastHint.getInstance().showHint((String) msg.obj);
          finish();
          break;
      }
    }
  };

  @Override protected int getViewLayout() {
    return R.layout.activity_add_doctors;
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView must run first because initData uses mAddDoctorsAdapter.
    initView();
    initData();
    DataSendHelper.getInstance().registerSendDataListener(this);
  }

  private void initView() {
    mRecyclerDoctors.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerDoctors.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
    mAddDoctorsAdapter = new AddDoctorsAdapter(mHospitals);
    mRecyclerDoctors.setAdapter(mAddDoctorsAdapter);
  }

  private void initData() {
    mEmergency = getIntent().getParcelableExtra("emergency");
    // Passed to the adapter before any office data is loaded.
    existDoctors = getIntent().getParcelableArrayListExtra("existDoctor");
    mAddDoctorsAdapter.setExistDoctors(existDoctors);
    mAddDoctorsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener<MultiItemEntity>() {
      @Override public void onItemChildClick(BaseQuickAdapter<MultiItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        // Assumes a child click only comes from a doctor row, because the item is cast to
        // OurDoctor.
        OurDoctor ourDoctor = (OurDoctor) adapter.getData().get(position);
        String phoneStr = ourDoctor.getDocphone();
        ViseLog.e("onItemChildClick: " + ourDoctor);
        if (!TextUtils.isEmpty(phoneStr)){
          // Goes through the generated dispatcher, which calls onCallPhone directly or only after
          // the permission flow.
          AddDoctorsActivityPermissionsDispatcher.onCallPhoneWithCheck((AddDoctorsActivity)context,phoneStr) ;
        }else{
          ToastHint.getInstance().showHint("暂无联系方式");
        }
      }
    });
    getDoctors();
  }

  @OnClick(R.id.btn_confirm)protected void onConfirmClick(){
    if (!Network.isConnected(context)){
      ToastHint.getInstance().showHint("网络无法连接");
      return;
    }
    if (mHospitals != null && mHospitals.size() > 0){
      ArrayList<OurDoctor> mOurDoctors = new ArrayList<>();
      // Only items of type 0 are read as offices. A doctor is picked when isShowDel is true and it
      // is not already in the group, and it gets its office's name copied onto it.
      for (MultiItemEntity item : mHospitals) {
          if (item.getItemType() == AddDoctorsAdapter.TYPE_LEVEL_0){
            //科室
            OurOffice ourOffice = (OurOffice) item;
            String officeName = ourOffice.getOfficename();
            if (ourOffice.getSubItems() != null && ourOffice.getSubItems().size() > 0){
              for (OurDoctor doctor : ourOffice.getSubItems()) {
                if (doctor.isShowDel() && !doctor.isExist()) {
                  doctor.setOfficename(officeName);
                  mOurDoctors.add(doctor);
                }
                if (doctor.isExist()){
                    exist++;
                  ViseLog.e("exist++ " + exist + "个存在");
                }
              }
            }
          }
      }

      if (mOurDoctors.size() > 0){
        showDialog(getResources().getString(R.string.add_doctor_load));
        // The stored docid is a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        List<Doctor> doctors = new ArrayList<>();
        for (OurDoctor doctor : mOurDoctors) {
          Doctor chatDoctor = new Doctor();
          chatDoctor.setDocid(String.valueOf(doctor.getDocid()));
          chatDoctor.setDocname(doctor.getDocname());
          doctors.add(chatDoctor);
        }
        SosMsg sosMsg = SosMsgCreator.getInstance().createAddDocMsg(docId, mEmergency.getID(), doctors);
        // The answer does not come back here; it arrives later through sendDataResult.
        DataSender.getInstance().sendAddDocMsg(sosMsg);
        // Stored after sending so sendDataResult can match the reply's doctors against this list.
        mAddDoctors = mOurDoctors;
      }else{
        ToastHint.getInstance().showHint("请选择医生");
      }

    }else{
      ToastHint.getInstance().showHint("没有科室");
    }
  }

  private void getDoctors() {
    // The loading dialog is hidden on error and at the end of every response path.
    showDialog(getResources().getString(R.string.docs_loading)) ;
    HashMap<String, String> doctorMap = new HashMap<>() ;
    String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId() ;
    doctorMap.put("hospitalid", hospitalId) ;
    MyApplication.getInstance().getRequestManager().getLocalHositalDocList(doctorMap, new OkHttpClientManager.ResultCallback<OurHospital>() {
      @Override
      public void onError(Request request, Exception e) {
        hideDialog() ;
        ViseLog.e("getDoctors onError: " + e);
        ToastHint.getInstance().showHint("请求科室数据失败");
      }

      @Override
      public void onResponse(OurHospital response) {
        if (response.getErrorCode() == 0){
          List<OurOffice> mOurOfficeList = response.getOfficelist();
          if (mOurOfficeList != null && mOurOfficeList.size() > 0){
            List<OurOffice> mOffices = new ArrayList<>();
            for (OurOffice mOurOffice : mOurOfficeList) {
              //子项
              if (mOurOffice != null && mOurOffice.getOfficename() != null){
                ArrayList<OurDoctor> mOurDoctorList = mOurOffice.getDoclist();
                if (mOurDoctorList != null && mOurDoctorList.size() > 0){
                  mOurOffice.setSubItems(mOurDoctorList);
                  ViseLog.e("第" + "mOffices: " + mOffices.size() + " 个" + "---mOurDoctorList。size:  " + mOurDoctorList.size());
                }
                mOffices.add(mOurOffice);
              }
            }
            ViseLog.e("mOffices.size: " + mOffices.size() + " 个科室");
            // Appended to the existing list, so a second load would add the offices again.
            mHospitals.addAll(mOffices);
            mAddDoctorsAdapter.setNewData(mHospitals);
          }else{
            ToastHint.getInstance().showHint("请求科室数据为空");
          }
        }else{
          ToastHint.getInstance().showHint(response.getErrorMsg());
        }
        hideDialog() ;
      }
    }) ;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    DataSendHelper.getInstance().unregisterSendDataListener(this);
  }

  int exist = 0;
  @Override public void sendDataResult(SosMsgList sosMsgList) {
    // The success path needs error code 0 and a non-null first message; only that first message is
    // read.
    if (sosMsgList != null && sosMsgList.getErrorCode() == 0 && sosMsgList.getMsglst() != null && sosMsgList.getMsglst().get(0) != null) {
      SosMsg sosMsg = sosMsgList.getMsglst().get(0);
      List<Doctor> doctorList = sosMsg.getDoclst();
      int type = sosMsg.getType();
      // 106: add-doctor message
      if (type == SosMsgType.ADD_DOCS_MSG && doctorList.size() > 0) {
        ArrayList<OurDoctor> addDocList = new ArrayList<>();
        String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
        for (Doctor doctor : doctorList) {
          // Every sent doctor has its selection and exist flags cleared. A doctor counts as added
          // only when both its id, compared as a string (12 against "12"), and its name match the
          // reply.
          for (OurDoctor ourDoctor : mAddDoctors) {
            ourDoctor.setShowDel(false);
            ourDoctor.setExist(false);
            if (doctor.getDocid().equals(String.valueOf(ourDoctor.getDocid())) && doctor.getDocname().equals(ourDoctor.getDocname())){
              // Operator id is set to the stored hospital id, and only when one is stored.
              if (!TextUtils.isEmpty(hospitalId)){
                ourDoctor.setOperatorid(hospitalId);
              }
              addDocList.add(ourDoctor);
            }
          }
        }
        mHandler.obtainMessage(ADD_DOCTORS_SUCCESS, addDocList).sendToTarget();
      } else if (type == SosMsgType.ADD_DOCS_MSG) {
        mHandler.obtainMessage(ADD_DOCTORS_FAILURE, "医生添加失败").sendToTarget();
      }
    }else if (sosMsgList != null && sosMsgList.getErrorCode() == MsgStatus.ERROR_CODE_OFFGROUP){
      mHandler.obtainMessage(NOT_IN_EMERGENCY_LIST,sosMsgList.getErrorMsg()).sendToTarget();
    }else if (sosMsgList != null && sosMsgList.getErrorCode() == 134){
      mHandler.obtainMessage(ADD_DOCTORS_EXIST,sosMsgList.getErrorMsg()).sendToTarget();
    }else{
      mHandler.obtainMessage(ADD_DOCTORS_FAILURE, (sosMsgList != null ? sosMsgList.getErrorMsg() : "医生添加失败")).sendToTarget();
    }
  }

  @NeedsPermission(Manifest.permission.CALL_PHONE)
  public void onCallPhone(final String phoneStr){
      Intent intent = new Intent();
      // ACTION_CALL dials straight away instead of opening the dialer, which is why CALL_PHONE is
      // needed.
      Uri uri = Uri.parse("tel://" + phoneStr);
      intent.setData(uri);
      intent.setAction(Intent.ACTION_CALL);
      startActivity(intent);
  }

  @OnShowRationale(Manifest.permission.CALL_PHONE)
  public void showPermissionDialog(final PermissionRequest request) {
    // "Allow" lets the request ask the system for the permission; "not allow" cancels it, which
    // ends in onPermissionDenied.
    new MDialog.Builder(this).setMessage(R.string.allow_call_phone)
        .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            request.proceed();
          }
        })
        .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            request.cancel();
          }
        })
        .build().show();
  }

  @OnPermissionDenied(Manifest.permission.CALL_PHONE)
  void onPermissionDenied() {
    ToastHint.getInstance().showHint(R.string.not_allow_call_phone);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so the dispatcher can run or drop the pending call.
    AddDoctorsActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
  }

  @Override public void finish() {
    super.finish();
    // Applied after every finish, including the result paths in mHandler.
    overridePendingTransition(R.anim.out_to_bottom,R.anim.in_from_top);
  }
}
