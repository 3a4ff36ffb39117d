/*
 * Lets the user pick doctors to remove from an emergency and asks the server to remove them. The
 * doctor list and the emergency arrive as intent extras. Ticking a row adds that doctor to
 * mRemovedDoctors, which feeds the horizontal strip and the count on the delete button.
 * onDeleteClicked sends a delete message through DataSender, and the reply arrives in
 * sendDataResult, which passes the outcome to mHandler. The handler either toasts the error or
 * returns the confirmed doctors as removedItems with RESULT_OK and finishes. The activity listens
 * for replies from onCreate until onDestroy.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.RemoveDoctorAdapter;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.log.ViseLog;
import com.vise.utils.assist.Network;

import java.util.ArrayList;
import java.util.List;

public class RemoveDoctorActivity extends BaseActivity implements DataSendHelper.SendDataListener {

    @BindView(R.id.rv_doctors)
    protected RecyclerView mRecyclerDoctors;
    @BindView(R.id.rv_del_doctors)
    protected RecyclerView mRemovedDoctorsRecycler;
    @BindView(R.id.tv_delete)
    protected TextView mDelete;

    private ArrayList<OurDoctor> mDoctors;
    /**
     * This list object is shared with mRemovedAdapter, so every add or remove must be followed by
     * the matching notify call.
     */
    private ArrayList<OurDoctor> mRemovedDoctors = new ArrayList<>();
    private Emergency mEmergency;

    private RemoveDoctorAdapter mAdapter;
    private RemovedDoctorsAdapter mRemovedAdapter;

    public static final int REMOVE_DOCTOR_SUCCESS = 272;
    public static final int REMOVE_DOCTOR_FAILURE = 273;
    /**
     * Created without a Looper, the handler runs on the thread that built the activity, so the
     * dialog, toasts and finish below run there even if sendDataResult is called from another
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REMOVE_DOCTOR_FAILURE:
                    hideDialog();
                    ToastHint.getInstance().showHint((String) msg.obj);
                    break;
                case REMOVE_DOCTOR_SUCCESS:
                    hideDialog();
                    // The success payload holds only the doctors the server confirmed, which can
                    // be fewer than were selected.
                    ArrayList<OurDoctor> deleteDocList = (ArrayList<OurDoctor>) msg.obj;
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("removedItems", deleteDocList);
                    setResult(RESULT_OK, intent);
                    ToastHint.getInstance().showHint("已成功删除" + deleteDocList.size() + "个医生");
                    finish();
                    break;
            }
        }
    };
    @Override
    protected int getViewLayout() {
        return R.layout.activity_remove_doctor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromLastActivity();
        // 注册异步请求监听器
        DataSendHelper.getInstance().registerSendDataListener(this);
        // The adapter gets the same list object as mDoctors, so the positions the listener reports
        // index into mDoctors.
        mAdapter = new RemoveDoctorAdapter(mDoctors);
        mRecyclerDoctors.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerDoctors.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        mAdapter.setOnItemSelectedListener(new RemoveDoctorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, boolean isChecked) {
                int pos;
                // The contains checks turn repeated ticks or unticks of the same row into no-ops,
                // so a doctor appears at most once in mRemovedDoctors.
                if (isChecked) {
                    if (mRemovedDoctors.contains(mDoctors.get(position))) {
                        return;
                    }
                    mRemovedDoctors.add(mDoctors.get(position));
                    mRemovedAdapter.notifyItemInserted(mRemovedDoctors.size() - 1);
                    mRemovedDoctorsRecycler.scrollToPosition(mRemovedDoctors.size() - 1);
                } else {
                    if (!mRemovedDoctors.contains(mDoctors.get(position))) {
                        return;
                    }
                    // The index is taken before removal because notifyItemRemoved needs the
                    // doctor's old position in the strip.
                    pos = mRemovedDoctors.indexOf(mDoctors.get(position));
                    mRemovedDoctors.remove(mDoctors.get(position));
                    mRemovedAdapter.notifyItemRemoved(pos);
                }
                // The label shows the count; for example, three selected doctors give 删除（3）, and
                // zero falls back to plain 删除.
                mDelete.setText(mRemovedDoctors.size() > 0 ? "删除（" + mRemovedDoctors.size() + "）" : "删除");
            }
        });

        mRecyclerDoctors.setAdapter(mAdapter);
        mRemovedAdapter = new RemovedDoctorsAdapter(mRemovedDoctors);
        mRemovedDoctorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRemovedDoctorsRecycler.setAdapter(mRemovedAdapter);
    }

    private void getDataFromLastActivity() {
        Intent intent = getIntent();
        mDoctors = intent.getParcelableArrayListExtra("doctors");
        mEmergency = intent.getParcelableExtra("emergency");
    }

    @OnClick(R.id.tv_delete)
    protected void onDeleteClicked() {
        // Both checks run before the loading dialog is shown, so an early return leaves no dialog
        // to hide.
        if (!Network.isConnected(context)) {
            ToastHint.getInstance().showHint("网络无法连接");
            return;
        }
        if (mRemovedDoctors.size() <= 0) {
            ToastHint.getInstance().showHint("请选择需要删除的医生");
            return;
        }
        showDialog(getResources().getString(R.string.delete_doctor_loading));
        // The sender id comes from the stored docid string; parseInt throws if that string is not
        // a number.
        int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
        List<Doctor> doctors = new ArrayList<>();
        Doctor chatDoctor;
        // Each selected OurDoctor is copied into a chat Doctor, with its numeric id turned into a
        // string, which is the form the delete message carries.
        for (OurDoctor doctor : mRemovedDoctors) {
            chatDoctor = new Doctor();
            chatDoctor.setDocid(String.valueOf(doctor.getDocid()));
            chatDoctor.setDocname(doctor.getDocname());
            doctors.add(chatDoctor);
        }
        SosMsg sosMsg = SosMsgCreator.getInstance().createDelDocMsg(docId, mEmergency.getID(), doctors);
        // This call only sends the request; the answer arrives later in sendDataResult, and the
        // dialog stays up until then.
        DataSender.getInstance().sendDelDocMsg(sosMsg);
    }

    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        ViseLog.e("sosMsgList_delete: " + sosMsgList);
        // A missing list, a nonzero error code or a null first entry counts as failure. The toast
        // shows the server's error message, or a fixed text when no reply list came at all.
        if (null == sosMsgList || sosMsgList.getErrorCode() != 0
                || null == sosMsgList.getMsglst() || null == sosMsgList.getMsglst().get(0)) {
            mHandler.obtainMessage(REMOVE_DOCTOR_FAILURE, null == sosMsgList ? "医生删除失败" : sosMsgList.getErrorMsg()).sendToTarget();
            return;
        }
        SosMsg sosMsg = sosMsgList.getMsglst().get(0);
        // 107: 删除医生的应答消息
        if (sosMsg.getType() == SosMsgType.DEL_DOCS_MSG) {
            List<Doctor> doctorList = sosMsg.getDoclst();
            ViseLog.e("doctorList-server:" + doctorList);
            int type = sosMsg.getType();
            if (type == SosMsgType.DEL_DOCS_MSG && doctorList.size() > 0) {
                ArrayList<OurDoctor> deleteDocList = new ArrayList<>();
                // 找出服务器确认已删除的医生
                for (Doctor doctor : doctorList) {
                    for (OurDoctor ourDoctor : mRemovedDoctors) {
                        if (doctor.getDocid().equals(String.valueOf(ourDoctor.getDocid()))
                                && doctor.getDocname().equals(ourDoctor.getDocname())) {
                            deleteDocList.add(ourDoctor);
                        }
                    }
                }
                mHandler.obtainMessage(REMOVE_DOCTOR_SUCCESS, deleteDocList).sendToTarget();
            } else if (type == SosMsgType.DEL_DOCS_MSG && doctorList.size() == 0) {
                mHandler.obtainMessage(REMOVE_DOCTOR_FAILURE, "不能删除该医生").sendToTarget();
            } else {
                mHandler.obtainMessage(REMOVE_DOCTOR_FAILURE, "医生删除失败").sendToTarget();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later replies from reaching an activity that is gone.
        super.onDestroy();
        // 用完要释放资源
        DataSendHelper.getInstance().unregisterSendDataListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the out_to_bottom and in_from_top animations on every finish path, including
        // after a successful delete.
        overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
    }
}
