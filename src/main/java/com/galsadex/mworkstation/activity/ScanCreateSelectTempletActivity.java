/*
 * Shows the first-aid record templates available to the user's hospital. When one is tapped, it
 * creates a first-aid record on the server from a scanned wristband or time-record code, then
 * opens that record in a web screen. onCreate reads the code and mode from the intent, builds the
 * list and starts the fetch. onItemClick picks scanQrCode or createByTimeRecord by mode, and both
 * turn the server result into an Emergency and pass it to the permission dispatcher; this screen
 * closes once the record opens or the permission is denied. mList is shared by the fetch callback, the adapter and the click handler,
 * so adapter positions index straight into it.
 */
package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.ScanCreateSelectTempletAdapter;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.entity.CreateTypeEntity;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ScanWristlet;
import com.galsadex.mworkstation.entity.ScanWristletResult;
import com.galsadex.mworkstation.entity.TimeRecord;
import com.galsadex.mworkstation.entity.TimeRecordResult;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 扫描生成急救档案选择模板
 */
@RuntimePermissions
public class ScanCreateSelectTempletActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener<CreateTypeItemEntity> {

    /**
     * Allowed values of the type extra; onItemClick compares against them with equals, so any
     * other value makes a tap do nothing.
     */
    public static String TYPE_WRIST = "TYPE_WRIST";
    public static String TYPE_TIME_RECORD = "TYPE_TIME_RECORD";
    @BindView(R.id.select_templet_recyclerview)
    protected RecyclerView mRecyclerView;

    /**
     * Owned by this activity and handed to the adapter by reference; it is refilled in place, so
     * the adapter shows new contents only after notifyDataSetChanged.
     */
    private List<CreateTypeItemEntity> mList;
    private ScanCreateSelectTempletAdapter mAdapter;
    /**
     * Scanned wristband or time-record code, sent unchanged as the id parameter of whichever
     * create request runs.
     */
    private String mWristBandSuffix;
    private String type;

    /**
     * Both arguments travel as intent extras and are read back in onCreate; type should be
     * TYPE_WRIST or TYPE_TIME_RECORD for a tap to do anything.
     */
    public static void startSelectTempleteActivity(Activity activity, String wristBandSuffix, String type) {
        Intent intent = new Intent(activity, ScanCreateSelectTempletActivity.class);
        intent.putExtra("wristBandSuffix", wristBandSuffix);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_scan_create_select_templet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWristBandSuffix = getIntent().getStringExtra("wristBandSuffix");
        type = getIntent().getStringExtra("type");
        mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new ScanCreateSelectTempletAdapter(mList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Adds a fixed dp_10 gap below every row, the last one included.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Resolved once when the decoration is built, not on every layout pass.
            private int padding = getResources().getDimensionPixelSize(R.dimen.dp_10);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = padding;
            }
        });

        // Runs after the adapter is attached, so the list starts empty and fills when the response
        // arrives.
        getTypeList();
    }

    /**
     * 获取急救类型列表
     */
    private void getTypeList() {
        showDialog(getResources().getString(R.string.getcreatetype_loading));
        HashMap<String, String> map = new HashMap<>();
        map.put("hospitalid", SharedPreferencesHelper.getInstance().getHospitalId());
        MyApplication.getInstance().getRequestManager().getCreateTypes(map, new OkHttpClientManager.ResultCallback<CreateTypeEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the loading dialog closes and the list keeps whatever it held
                // before.
                ToastHint.getInstance().showHint(R.string.verify_card_fail_tip);
                hideDialog();
            }

            @Override
            public void onResponse(CreateTypeEntity response) {
                hideDialog();
                // A null response only closes the dialog; no message is shown and the list is left
                // unchanged.
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        mList.clear();
                        mList.addAll(response.getTypeList());

                        // Drops only the first new-born rescue template, so types A, new-born, B
                        // become A, B. The break is needed because removing from mList inside a
                        // for-each would throw ConcurrentModificationException on the next step.
                        for (CreateTypeItemEntity entity : mList) {
                            if (isNewBornResuce(entity)) {
                                mList.remove(entity);
                                break;
                            }
                        }

                        // An empty list after filtering shows a hint, and the adapter is still
                        // notified so any old rows disappear.
                        if (mList.size() == 0) {
                            ToastHint.getInstance().showHint("没有急救类型");
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter<CreateTypeItemEntity, ? extends BaseViewHolder> adapter, View view, int position) {
        // The tapped position indexes mList directly, and that entry's moduleid is sent as the
        // templet id.
        if (type.equals(TYPE_WRIST)) {
            scanQrCode(mWristBandSuffix, mList.get(position).getModuleid());
        } else if (type.equals(TYPE_TIME_RECORD)) {
            createByTimeRecord(mWristBandSuffix, mList.get(position).getModuleid());
        }
    }

    /**
     * Creates a record from a wristband code; when no doctor id is stored the method returns
     * silently, with no dialog or message.
     */
    public void scanQrCode(String wristletcard, int templetid) {
        String doctorId = SharedPreferencesHelper.getInstance().getDocid();
        if (doctorId != null) {
            showDialog("正在创建");
            // 开始扫描，接口调用
            HashMap<String, String> scanMap = new HashMap<>();
            scanMap.put("docid", doctorId);
            scanMap.put("id", wristletcard);
            scanMap.put("templetid", String.valueOf(templetid));
            MyApplication.getInstance().getRequestManager().scanQrCode(CommonUtil
                    .addDtParams(scanMap, templetid), new OkHttpClientManager.ResultCallback<ScanWristlet>() {
                @Override
                public void onError(Request request, Exception e) {
                    hideDialog();
                    ToastHint.getInstance().showHint("创建失败");
                }

                @Override
                public void onResponse(ScanWristlet response) {
                    hideDialog();
                    if (response == null) {
                        ToastHint.getInstance().showHint("创建失败");
                    } else {
                        // The error code is a boxed Integer here, unboxed with intValue; any
                        // nonzero value shows the server's message instead.
                        if (response.getErrorCode().intValue() == 0) {
                            ScanWristletResult swr = response.getResult();

                            Emergency emergency = new Emergency();
                            // The int ID from the result is widened to the long that Emergency
                            // stores.
                            emergency.setID((long) swr.getID());
                            emergency.setAccountID(swr.getAccountID());
                            emergency.setAccountName(swr.getAccountName());
                            emergency.setFirstaidCaseUrl(swr.getFirstaidCaseUrl());
                            emergency.setCreateTime(swr.getCreateTime());
                            emergency.setEndTime(swr.getEndTime());
                            emergency.setTempletName(swr.getTempletName());
                            // Operator id is the stored hospital id string parsed as an int, so
                            // "12" becomes 12. A value that does not parse is caught and printed,
                            // operator id stays unset, and the record still opens.
                            try {
                                emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper
                                        .getInstance().getHospitalId()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            emergency.setTestDataUrl(swr.getTestDataUrl());
                            emergency.setOperatorName("本院");
                            emergency.setTimeNodeUrl(swr.getTimeNodeUrl());
                            emergency.setVoiceRecordsUrl(swr.getVoiceRecordsUrl());

                            // Fields the scan result does not carry get empty strings and a zero
                            // message count.
                            emergency.setCreateName("");
                            emergency.setCurrentDoctorId("");
                            emergency.setMessages(0l);
                            emergency.setSex("");
                            emergency.setSeverity("");
                            emergency.setSosSymptom("");

                            // The launch goes through the dispatcher so storage permission is
                            // checked first. If permission is missing, the Emergency waits in the
                            // pending request until the user answers; this screen closes once the
                            // answer has been handled.
                            ScanCreateSelectTempletActivityPermissionsDispatcher.startEmergencyByScanWithCheck(ScanCreateSelectTempletActivity.this, emergency);
                        } else {
                            ToastHint.getInstance().showHint(response.getErrorMsg());
                        }
                    }
                }
            });
        }
    }

    /**
     * Reached only through the dispatcher, once both storage permissions are held or have just
     * been granted; MAIN is passed as the origin page.
     */
    @NeedsPermission({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void startEmergencyByScan(Emergency emergency) {
        WebUtil.startFirstaidCase(this, emergency, WebUtil.FromPage.MAIN);
        finish();
        AppManager.getInstance().removeAllExceptMainAnd(BaseWebActivity.class);
    }

    /**
     * Called when the system says an explanation is due. Allow continues to the system prompt
     * through proceed, and Not allow routes to onDenyStorage through cancel.
     */
    @OnShowRationale({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void showRationaleForStorage(final PermissionRequest request) {
        new MDialog.Builder(this).setMessage(R.string.allow_sdcard).
                setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }).setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).build().show();
    }

    /**
     * Denial only shows a hint; the record has already been created on the server, and this screen
     * then closes.
     */
    @OnPermissionDenied({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
    void onDenyStorage() {
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
        finish();
        AppManager.getInstance().removeAllExceptMainAnd(BaseWebActivity.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ScanCreateSelectTempletActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Same flow as scanQrCode but for a time-record code. It sends an extra type of "1" and passes
     * the templet id to getUserInfoByTimeRecord separately, and it returns silently when no doctor
     * id is stored.
     */
    public void createByTimeRecord(String result, int templetid) {
        String doctorId = SharedPreferencesHelper.getInstance().getDocid();
        if (doctorId != null) {
            showDialog("正在创建");
            HashMap<String, String> timeRecordMap = new HashMap<>();
            timeRecordMap.put("docid", doctorId);
            timeRecordMap.put("id", result);
            timeRecordMap.put("templetid", String.valueOf(templetid));
            timeRecordMap.put("type", "1");
            MyApplication.getInstance().getRequestManager().getUserInfoByTimeRecord(timeRecordMap, templetid,
                    new OkHttpClientManager.ResultCallback<TimeRecord>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            hideDialog();
                            ToastHint.getInstance().showHint("创建失败");
                        }

                        @Override
                        public void onResponse(TimeRecord response) {
                            hideDialog();
                            // A null response and a nonzero error code both fall to the else
                            // branch below.
                            if (response != null && response.getErrorCode() == 0) {
                                TimeRecordResult result = response.getResult();
                                Log.e("result", "result: " + result);
                                Emergency emergency = new Emergency();
                                emergency.setID((long) result.getID());
                                emergency.setAccountID(result.getAccountID());
                                emergency.setAccountName(result.getAccountName());
                                emergency.setFirstaidCaseUrl(result.getFirstaidCaseUrl());
                                emergency.setCreateTime(result.getCreateTime());
                                emergency.setEndTime(result.getEndTime());
                                emergency.setTempletName(result.getTempletName());
                                try {
                                    emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper
                                            .getInstance().getHospitalId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                emergency.setTestDataUrl(result.getTestDataUrl());
                                emergency.setOperatorName("本院");
                                emergency.setTimeNodeUrl(result.getTimeNodeUrl());
                                emergency.setVoiceRecordsUrl(result.getVoiceRecordsUrl());

                                emergency.setCreateName("");
                                emergency.setCurrentDoctorId("");
                                emergency.setMessages(0l);
                                emergency.setSex("");
                                emergency.setSeverity("");
                                emergency.setSosSymptom("");

                                ScanCreateSelectTempletActivityPermissionsDispatcher.startEmergencyByScanWithCheck(ScanCreateSelectTempletActivity.this, emergency);
                            } else {
                                // A null response shows the generic failure text; otherwise the
                                // server's own message is shown.
                                ToastHint.getInstance().showHint(response == null ? "创建失败" : response.getErrorMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Decides by the template's module name alone, using WebUtil's new-born rescue test.
     */
    private boolean isNewBornResuce(CreateTypeItemEntity entity) {
        return WebUtil.isNewBornRescue(entity.getModulename());
    }

}
