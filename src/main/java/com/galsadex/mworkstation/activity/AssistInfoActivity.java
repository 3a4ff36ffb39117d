/*
 * Shows and edits the member list of one emergency group, taken from the "emergency" extra, and
 * lets the user toggle the group's do-not-disturb flag or leave the group. The doctor list is
 * first filled from the local database and then replaced by the server's list, which is also
 * written back to the database. Adding and removing doctors happen in child activities, whose
 * results update mDoctors, the adapter, the title count and the database. Leaving the group is a
 * two-step exchange: quit() sends a type 108 message, and only the reply that reaches
 * sendDataResult closes the page, passing through mHandler.
 */
package com.galsadex.mworkstation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AssistInfoAdapter;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.BaseResponse;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.DividerGridItemDecoration;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 协助信息
 */
public class AssistInfoActivity extends BaseActivity implements DataSendHelper.SendDataListener {
    /**
     * Request codes for the remove and add screens; onActivityResult tells the two results apart
     * by these values.
     */
    private final static int REMOVE_DOCTORS = 0x100;
    private final static int ADD_DOCTORS = 0x111;
    /**
     * Message code posted by sendDataResult to mHandler once a leave reply arrives.
     */
    public final static int LEAVE_GROUP = 0x112;//发送退出群组命令

    @BindView(R.id.rv_doctors)
    protected RecyclerView mRecyclerDoctors;
    @BindView(R.id.tv_emergency_name)
    protected TextView mEmergencyName;
    @BindView(R.id.tv_finish)
    protected TextView mFinish;
    @BindView(R.id.btn_quit)
    protected Button mQuit;
    @BindView(R.id.tl_title)
    protected TitleLayout mTitle;
    @BindView(R.id.cb_no_disturb)
    protected CheckBox isDisturbCb;

    /**
     * Backing list shared with the adapter, which receives this same instance, so every change
     * here must be followed by a notify call on the adapter.
     */
    private ArrayList<OurDoctor> mDoctors = new ArrayList<>();
    private AssistInfoAdapter adapter;
    /**
     * Local copy of the do-not-disturb state, where 1 means on; it changes only after the server
     * and the database update succeed.
     */
    private int isDisturb;
    /**
     * Group being shown; every query, request and delete in this activity is keyed by its ID.
     */
    private Emergency mEmergency;

    @Override
    protected int getViewLayout() {
        return R.layout.activity_assist_info;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initRecyclerView();

        // Registration so leave-group replies reach sendDataResult; onDestroy unregisters it.
        DataSendHelper.getInstance().registerSendDataListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // A missing extra leaves this null, and the next line would then fail, so callers must
        // always pass "emergency".
        mEmergency = getIntent().getParcelableExtra("emergency");
        isDisturb = EmergencyManager.queryIsDisturb(mEmergency.getID());
        if (isDisturb == 1) {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_on);
        } else {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_off);
        }
    }

    private void initRecyclerView() {
        // Five doctor cells per row.
        mRecyclerDoctors.setLayoutManager(new GridLayoutManager(this, 5));
        mRecyclerDoctors.addItemDecoration(new DividerGridItemDecoration(this, false));
        adapter = new AssistInfoAdapter(this, mDoctors);
        adapter.setOnItemClickListener(new AssistInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                // The two positions just past the last doctor are treated as the add and remove
                // cells; for example, with 3 doctors, position 3 opens the add screen and position
                // 4 opens the remove screen.
                if (position == mDoctors.size()) {
                    //添加
                    Intent intent = new Intent(AssistInfoActivity.this, AddDoctorsActivity.class);
                    intent.putExtra("emergency", mEmergency);
                    // The current members are passed along so the add screen knows who is already
                    // in the group.
                    intent.putParcelableArrayListExtra("existDoctor", mDoctors);
                    startActivityForResult(intent, ADD_DOCTORS);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                } else if (position == mDoctors.size() + 1) {
                    //移出
                    if (mDoctors.size() != 0) {
                        // The logged-in doctor's ID and hospital ID decide which members may be
                        // offered for removal.
                        String loginDocId = SharedPreferencesHelper.getInstance().getDocid();
                        String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
                        ArrayList<OurDoctor> deleteDoctors = new ArrayList<OurDoctor>();
                        for (OurDoctor doctor : mDoctors) {
                            //不能移除自己；可移除本院创建的医生或外援医生
                            if (doctor != null && !loginDocId.equals(String.valueOf(doctor.getDocid()))) {
                                if ((doctor.getOperatorid() != null && doctor.getOperatorid().equals(hospitalId))
                                        || doctor.getIswarkman() == 1) {
                                    deleteDoctors.add(doctor);
                                }
                            }
                        }
                        // The remove screen opens even when the filter leaves deleteDoctors empty.
                        Intent intent = new Intent(AssistInfoActivity.this, RemoveDoctorActivity.class);
                        intent.putParcelableArrayListExtra("doctors", deleteDoctors);
                        intent.putExtra("emergency", mEmergency);
                        startActivityForResult(intent, REMOVE_DOCTORS);
                        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    }
                } else {
                    //看人员信息
                    OurDoctor mOurDoctor = mDoctors.get(position);
                    Intent intent = new Intent(context, HeadPersonalInfoActivity.class);
                    intent.putExtra("Doctor", mOurDoctor);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnDeleteClickListener(new AssistInfoAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClickListener(int position) {
                // The bound check stops a click on the add or remove cell from removing an entry.
                // This removal changes only the list on screen, not the database.
                if (position < mDoctors.size()) {
                    mDoctors.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            }
        });
        // The cached rows are shown at once, then the server sync replaces them when it answers.
        mRecyclerDoctors.setAdapter(adapter);

        //初始化
        getDoctorsFromDB();
        //同步
        getDoctors();
    }

    @OnCheckedChanged(R.id.cb_no_disturb)
    public void onChecked(boolean ischecked) {
        // When offline, the method returns without touching the icon, which still reflects the
        // unchanged isDisturb.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
        if (mEmergency != null && mEmergency.getID() != null) {
            String meid = String.valueOf(mEmergency.getID());
            String docid = SharedPreferencesHelper.getInstance().getDocid();
            // Asks for the opposite of the stored state: when isDisturb is 1 the type sent is "0",
            // and when it is 0 the type is "1".
            String type = isDisturb == 1 ? "0" : "1";
            String params = "?meid=" + meid + "&docid=" + docid + "&type=" + type;
            showDialog(getResources().getString(R.string.seting_loading));
            MyApplication.getInstance().getRequestManager().getIsDisturb(params, new OkHttpClientManager.ResultCallback<BaseResponse>() {
                @Override
                public void onError(Request request, Exception e) {
                    hideDialog();
                    judgeCheckBox(isDisturb);
                    ToastHint.getInstance().showHint("设置失败");
                }

                @Override
                public void onResponse(BaseResponse baseResponse) {
                    hideDialog();
                    if (baseResponse != null
                            && baseResponse.getErrorCode() == 0) {
                        // Flips the state only once the server reports error code 0; for example,
                        // 1 becomes 0, and that value is saved as the emergency's remind field.
                        isDisturb = isDisturb == 1 ? 0 : 1;
                        mEmergency.setRemind(isDisturb);
                        // The icon is redrawn from isDisturb whether or not the database update
                        // worked, but a failed update shows the failure hint.
                        boolean flag = EmergencyManager.getEmergencyDao().update(mEmergency);
                        if (flag) {
                            judgeCheckBox(isDisturb);
                            ToastHint.getInstance().showHint("设置成功");
                        } else {
                            judgeCheckBox(isDisturb);
                            ToastHint.getInstance().showHint("设置失败");
                        }
                    } else {
                        judgeCheckBox(isDisturb);
                        ToastHint.getInstance().showHint("设置失败");
                    }
                }
            });
        } else {
            // Without a group ID no request is sent, so the icon is simply redrawn from the
            // unchanged state.
            hideDialog();
            judgeCheckBox(isDisturb);
            return;
        }
    }

    /**
     * The icon is drawn from the int passed in and not from the box's checked state, so what the
     * user sees always follows the stored flag.
     */
    private void judgeCheckBox(int isDisturb) {
        if (isDisturb == 1) {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_on);
        } else {
            isDisturbCb.setBackgroundResource(R.mipmap.ic_radio_off);
        }
    }

    @OnClick(R.id.rl_emergency_name)
    public void onEmergencyNameClicked() {
        ToastHint.getInstance().showHint("急救名称");
    }

    @OnClick(R.id.btn_quit)
    public void quit() {
        // None of the three dialogs below opens while offline.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
        // First case: recording is running for this same group, so confirming stops the recording
        // before the leave message is sent.
        if (MyApplication.getInstance()
                .getRecordServer().isRecording()
                && MyApplication.getInstance()
                .getRecordingEmergency().getID()
                .equals(mEmergency.getID())) {
            //当前群组正在录像时退出群组
            new MDialog.Builder(this)
                    .setMessage(R.string.quit_record_and_leavegroup)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getInstance()
                                    .getRecordServer()
                                    .stopRecord(true, true);

                            //用于告知服务器退出群组
                            int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                            // Type 108 is the value that sendDataResult later matches to recognise
                            // the reply to this message.
                            SosMsg commonMsg = SosMsgCreator.getInstance().createCommonMsg(docId, mEmergency.getID(), SosMsgType.LEAVE_GROUP_MSG);
                            DataSender.getInstance().sendCommonMsg(commonMsg);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        } else if (!MyApplication.WINDOWFLOOD ||
                MyApplication.getInstance().getVoipFloatService() == null ||
                MyApplication.getInstance().getVoipFloatService().getChannelName() == null ||
                (mEmergency.getID().equals(Long.parseLong(MyApplication.getInstance().getVoipFloatService().getChannelName()))) == false) {
            // This plain confirmation is used unless the float-window flag is set and the float
            // service's channel name parses to this group's ID; in that case the last branch stops
            // the voice service first.
            new MDialog.Builder(this)
                    .setMessage(R.string.leave_group_confirm_msg)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //用于告知服务器退出群组
                            int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                            SosMsg commonMsg = SosMsgCreator.getInstance().createCommonMsg(docId, mEmergency.getID(), SosMsgType.LEAVE_GROUP_MSG);
                            DataSender.getInstance().sendCommonMsg(commonMsg);

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        } else {
            //当前群组正在语音对讲时退出群组
            new MDialog.Builder(this)
                    .setMessage(R.string.allow_logout)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //关闭语音对讲
                            MyApplication.getInstance().stopVoipServer();
                            //用于告知服务器退出群组
                            int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                            SosMsg commonMsg = SosMsgCreator.getInstance().createCommonMsg(docId, mEmergency.getID(), SosMsgType.LEAVE_GROUP_MSG);
                            DataSender.getInstance().sendCommonMsg(commonMsg);

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .build()
                    .show();
        }
    }

    //从数据库获取
    private void getDoctorsFromDB(){
        // Loads the cached members for this group; it needs the adapter to exist already, since it
        // calls notifyDataSetChanged.
        List<OurDoctor> cachedDoctors = OurDoctorManager.queryOurDoctors(mEmergency.getID());
        mDoctors.addAll(cachedDoctors);
        adapter.notifyDataSetChanged();
        // The title shows the member count, for example "人员管理(4)" for four doctors, and shows no
        // count when the list is empty.
        if (mDoctors.size() > 0) {
            if (context != null && mTitle != null)
                mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
        } else {
            if (context != null && mTitle != null)
                mTitle.setTitle("人员管理");
        }
    }

    //从服务端同步
    private List<OurDoctor> getDoctors() {
        // The server is asked for this group's members as seen by the logged-in doctor.
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", String.valueOf(mEmergency.getID()));
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        // The loading dialog is shown only when the cache was empty, so cached rows stay visible
        // while the sync runs.
        if (mDoctors.size() == 0) {
            showDialog(getResources().getString(R.string.docs_loading));
        }
        MyApplication.getInstance().getRequestManager().getGroupDocList(
                params,
                new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        hideDialog();
                        ToastHint.getInstance().showHint("获取医生列表失败");
                    }

                    @Override
                    public void onResponse(GroupDoctorList response) {
                        hideDialog();
                        if (response != null) {
                            if (response.getErrorCode() == 0) {
                                ViseLog.e("response: " + response);
                                List<OurDoctor> doctorList = response.getDocList();
                                if (doctorList != null && doctorList.size() > 0) {
                                    // Replaces the cache only when the server returns at least one
                                    // doctor; a null or empty list leaves mDoctors and the
                                    // database as they were.
                                    mDoctors.clear();//再次查询，清空之前的数据

                                    for (OurDoctor doctor : doctorList) {
                                        // Duplicates, as judged by OurDoctor's equals, are
                                        // dropped; each kept doctor is tagged with this group's ID
                                        // before it is stored.
                                        if (!mDoctors.contains(doctor)) {
                                            doctor.setEmergencyId(mEmergency.getID());
                                            mDoctors.add(doctor);
                                        } else {
                                            ViseLog.e("exit---");
                                        }
                                    }
                                    //更新数据
                                    OurDoctorManager.deleteAllOurDoctors(mEmergency.getID());//先删后增
                                    // The rows for the group are deleted and then the new list is
                                    // inserted, so the database ends up holding exactly the
                                    // server's list.
                                    OurDoctorManager.insertOurDoctors(mDoctors);//服务器的数据放在数据库里

                                    // The UI is refreshed only after the database writes, which
                                    // run on this callback's thread.
                                    adapter.notifyDataSetChanged();
                                    //人员管理（人数）
                                    if (context != null && mTitle != null)
                                        mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
                                    hideDialog();
                                }
                            } else {
                                ToastHint.getInstance().showHint(response.getErrorMsg());
                                hideDialog();
                            }
                        }
                    }
                });
        // The returned list is always empty; the server's members arrive only through the callback
        // above.
        return new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data are ignored, so nothing changes if the child screen is closed
        // without confirming.
        if (requestCode == REMOVE_DOCTORS && resultCode == RESULT_OK && data != null) {
            //Removed成功后，更新界面数据
            ArrayList<OurDoctor> doctors = data.getParcelableArrayListExtra("removedItems");
            // Removes the returned doctors from the list by OurDoctor's equals, then updates the
            // title the same way as the database load does.
            mDoctors.removeAll(doctors);
            adapter.notifyDataSetChanged();
            if (mDoctors.size() > 0) {
                //人员管理（人数）
                if (context != null && mTitle != null)
                    mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
            } else {
                if (context != null && mTitle != null)
                    mTitle.setTitle("人员管理");
            }

            ViseLog.e("doctors:969- " + doctors.toString());
            // The database delete runs on a new thread and is not awaited, so the screen updates
            // before the rows are gone.
            DeleteOurDoctorRunnable runnable = new DeleteOurDoctorRunnable(doctors, false, mEmergency.getID());
            new Thread(runnable).start(); //删除本地数据库中的记录
        }
        if (requestCode == ADD_DOCTORS && resultCode == RESULT_OK && data != null) {
            //Add成功后，更新界面数据
            boolean notInEmergencyList = data.getBooleanExtra("notInEmergencyList", false);
            // The add screen can report that the user is no longer in this group; the group's
            // cached members are then cleared and the page closes.
            if (notInEmergencyList) {
                //从房间删除
                DeleteOurDoctorRunnable runnable = new DeleteOurDoctorRunnable(null, true, mEmergency.getID());
                new Thread(runnable).start();
                finish();
                return;
            }
            // When some picked doctors already existed, the whole list is synced from the server
            // instead of merged locally.
            boolean addDoctorsExist = data.getBooleanExtra("addDoctorsExist", false);
            if (addDoctorsExist) {
                //同步更新下服务端的数据
                getDoctors();
                return;
            }
            // Otherwise the new doctors are appended to the end of the list; they are not written
            // to the database here.
            List<OurDoctor> doctors = data.getParcelableArrayListExtra("addDoctors");
            mDoctors.addAll(doctors);
            adapter.notifyDataSetChanged();
            //人员管理（人数）
            if (context != null && mTitle != null)
                mTitle.setTitle("人员管理(" + mDoctors.size() + ")");
        }
        // The superclass still receives every result, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes cached rows for one group off the UI thread. It either deletes all rows for the
     * group or deletes the given doctors after tagging them with the group ID.
     */
    private class DeleteOurDoctorRunnable implements Runnable {
        List<OurDoctor> doctors;
        Boolean deleteAll;
        Long emergencyId;
        /**
         * Stays null unless setDeleteEmergency is called, so by default only member rows are
         * deleted and the group row is kept.
         */
        Boolean isDeleteEmergency;

        public DeleteOurDoctorRunnable(List<OurDoctor> doctors, Boolean deleteAll, Long emergencyId) {
            this.doctors = doctors;
            this.deleteAll = deleteAll;
            this.emergencyId = emergencyId;
        }

        @Override
        public void run() {
            // The delete-all path wins whenever deleteAll is true, and the doctors list is then
            // ignored, so callers pass null for it.
            if (deleteAll && emergencyId != null) {
                OurDoctorManager.deleteAllOurDoctors(emergencyId);
                if (isDeleteEmergency != null && isDeleteEmergency) {
                    Emergency emergency = EmergencyManager.queryEmergency(emergencyId);
                    if (emergency != null) {
                        EmergencyManager.delete(emergency);
                    }
                }
            } else if (doctors != null && doctors.size() > 0 && emergencyId != null) {
                // Each doctor is tagged with the group ID before the delete, presumably so the
                // rows being matched carry this group.
                for (OurDoctor doctor : doctors) {
                    doctor.setEmergencyId(emergencyId);
                }
                OurDoctorManager.deleteOurDoctors(doctors);
            }
        }

        /**
         * Must be called before the runnable is started, since run reads the flag only once.
         */
        public void setDeleteEmergency(Boolean deleteEmergency) {
            isDeleteEmergency = deleteEmergency;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate.
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    @Override
    public void sendDataResult(SosMsgList result) {
        // Only a successful, non-empty reply whose first message has type 108 is forwarded,
        // matching the leave message sent by quit.
        if (result.getErrorCode() == 0 && result.exist() && result.getMsglst().get(0).getType() == SosMsgType.LEAVE_GROUP_MSG) {
            mHandler.obtainMessage(LEAVE_GROUP, result).sendToTarget();
        }
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that builds the activity;
     * finish and the toasts below therefore run on that thread, whatever thread delivered the
     * reply.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LEAVE_GROUP:
                    SosMsgList obj = (SosMsgList) msg.obj;
                    // A reply that fails this check shows the server's error text, or a default
                    // hint when no reply object is present.
                    if (obj != null && obj.getErrorCode() == 0 && obj.getMsglst() != null && obj.getMsglst().get(0) != null) {
                        //群组内已无医生时，删除本地的群组数据
                        if (obj.getMsglst().get(0).getDoclst() != null && obj.getMsglst().get(0).getDoclst().size() == 0) {
                            //删除群组内所有医生信息
                            DeleteOurDoctorRunnable runnable = new DeleteOurDoctorRunnable(null, true, mEmergency.getID());
                            // The last member has left, so the group record is deleted as well as
                            // its doctors.
                            runnable.setDeleteEmergency(true);//顺带删除群组
                            new Thread(runnable).start();
                            // RESULT_OK tells the caller that the group no longer exists on this
                            // device.
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            //群组内仍有其他医生，关闭当前页面
                            finish();
                        }
                    } else {
                        // The page stays open after a failed leave, so the user can try again.
                        ToastHint.getInstance().showHint(obj != null ? obj.getErrorMsg() : "离开群组失败");
                    }
                    break;
            }
        }
    };

    /**
     * Returns the index of the first member whose name equals the logged-in doctor's name, or -1
     * when there is no match; entries are matched by name, not by ID.
     */
    private int getMyPos() {
        int myPos = -1;

        for (int i = 0; i < mDoctors.size(); i++) {
            if (SharedPreferencesHelper.getInstance().getDocName().equals(mDoctors.get(i).getDocname())) {
                myPos = i;
                break;
            }
        }

        return myPos;
    }

}
