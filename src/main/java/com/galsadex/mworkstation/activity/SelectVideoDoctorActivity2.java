/*
 * Lets the signed-in doctor pick colleagues for a multi-party video consultation, either to create
 * a new room or to invite more members into a running one. getDoctors fetches the doctor list over
 * HTTP and groups it into hospital, office and doctor rows for the main list. Chosen doctors go
 * into imageDoctor, and a horizontal strip of avatars shows that same list. Selections arrive
 * through onItemSelected, and the OK button sends a VideoMsg over the TCP ring channel. Pushed
 * replies come back through receiverPushRingData, which passes them to mhandler; the handler
 * updates the row flags and the strip, or opens ChatVideoActivity once the room is confirmed.
 */
package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AddVideoDoctorAdapter2;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.GroupDoctorList;
import com.galsadex.mworkstation.entity.LevelDoctor;
import com.galsadex.mworkstation.entity.LevelHospital;
import com.galsadex.mworkstation.entity.LevelOffice;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.loader.GlideCircleTransform;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 选择发起音视频聊天的医生
 */
public class SelectVideoDoctorActivity2 extends VideoBaseActivity
        implements TCPCommunicationService.PushDataRingListener,
        AddVideoDoctorAdapter2.OnItemSelectedListener {
    private static final String TAG = "SelectVideoDoctor";
    @BindView(R.id.aid_video_title)
    protected TitleLayout mTitleLayout;
    @BindView(R.id.select_ok)
    TextView bt_ok;
    @BindView(R.id.select_recycle)
    protected RecyclerView mSelectRecyclerView;

    @BindView(R.id.image_recycle)
    protected RecyclerView imageRecycle;
    private AddVideoDoctorAdapter2 mAddVideoDoctorAdapter;
    private RemovedDoctorsAdapter mRemovedAdapter;
    /**
     * Top-level rows of the grouped list; getDoctors fills it only with LevelHospital objects,
     * which is why later code can cast each element to LevelHospital.
     */
    private ArrayList<MultiItemEntity> mLeverList = new ArrayList<>();
    /**
     * Doctors in the room or picked for it, the signed-in doctor included; mRemovedAdapter is
     * built on this same list object, so every change here needs a notify on that adapter.
     */
    private volatile ArrayList<OurDoctor> imageDoctor = new ArrayList<>();
    /**
     * Numeric room id from the "room" extra; 0 means it was not passed, and roomid then comes from
     * the "ecHANEL" string extra instead.
     */
    private long room;
    private String roomid;
    private String docid;
    /**
     * True when the screen is opened from a running call ("calling" extra); it switches OK from
     * creating a room to inviting members.
     */
    private boolean videoing;
    private static final int WHAT_DELETE_VIDEO_DOCTOR = 2;
    private static final int WHAT_ADD_VIDEO_DOCTOR = 3;
    /**
     * Built with the no-arg constructor, so it runs on the looper of the thread that creates the
     * activity. Every message first hides the progress dialog, so a message whose what matches no
     * case still closes it.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
                // Sent when the server confirms the room was created; it leaves this screen for
                // the call screen.
                case 1:
                    nextChatVideo();
                    break;
                case WHAT_DELETE_VIDEO_DOCTOR:
                    VideoMsg updateVideoMsg = (VideoMsg) msg.obj;
                    int type1 = updateVideoMsg.getType();
                    int reply1 = updateVideoMsg.getReply();
                    // Stays 0 for any other type/reply pair, and then neither the strip nor the
                    // rows change.
                    int willDeleteDoctorId = 0;
                    if (type1 == 2 && (reply1 == 2 || reply1 == 3 || reply1 == 4)) {//视频会诊移除成员
                        willDeleteDoctorId = updateVideoMsg.getDocid();//正在删除id
                    } else if (type1 == 4) {//视频会诊群发广播
                        willDeleteDoctorId = updateVideoMsg.getLeavedoc();//正在删除id
                    }
                    if (willDeleteDoctorId != 0) {
                        // The doctor leaves the strip first and then its row is searched for. The
                        // method returns after the first matching row, so only one row per id is
                        // reset. The strip is notified at once, the list adapter only if a row is found.
                        removeDoctor(willDeleteDoctorId);
                        mRemovedAdapter.notifyDataSetChanged();
                        for (MultiItemEntity mLevel : mLeverList) {
                            if (mLevel instanceof LevelHospital) {
                                LevelHospital mLevelHospital = (LevelHospital) mLevel;
                                List<LevelOffice> subItems = mLevelHospital.getSubItems();
                                for (LevelOffice mLevelOffice : subItems) {
                                    List<LevelDoctor> subItems1 = mLevelOffice
                                            .getSubItems();
                                    for (LevelDoctor mLevelDoctor : subItems1) {
                                        if (mLevelDoctor.getOurDoctor().getDocid() == willDeleteDoctorId) {
                                            mLevelDoctor.getOurDoctor().setShowDel(false);
                                            mLevelDoctor.getOurDoctor().setExist(false);
                                            // 删除行及成员
                                            mAddVideoDoctorAdapter.notifyDataSetChanged();
                                            mRemovedAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                case WHAT_ADD_VIDEO_DOCTOR:
                    VideoMsg addVideoMsg = (VideoMsg) msg.obj;
                    int type2 = addVideoMsg.getType();
                    int reply2 = addVideoMsg.getReply();
                    // Starts with at most one id for a join reply; for an add-members message the
                    // whole doclst is used instead.
                    List<Integer> willAddDoctorList = new ArrayList<>();
                    if (type2 == 2 && reply2 == 1) {//视频会诊邀请&加入视频会诊
                        willAddDoctorList.add(addVideoMsg.getDocid());
                    } else if (type2 == 3) {//视频会诊添加成员
                        willAddDoctorList = addVideoMsg.getDoclst();
                    }
                    //遍历检查这些人中哪些在List中
                    for (MultiItemEntity mLevel : mLeverList) {
                        if (mLevel instanceof LevelHospital) {
                            LevelHospital mLevelHospital = (LevelHospital) mLevel;
                            List<LevelOffice> subItems = mLevelHospital.getSubItems();
                            for (LevelOffice mLevelOffice : subItems) {
                                List<LevelDoctor> subItems1 = mLevelOffice
                                        .getSubItems();
                                for (LevelDoctor mLevelDoctor : subItems1) {
                                    // Ids are removed from the list as they are matched, so a
                                    // later row with the same id is not added again. Example:
                                    // doclst [5, 9], with 5 in the first office and 9 in a later
                                    // one. After 5's row the list is [9]; after 9's row it is
                                    // empty, and the return below ends the search.
                                    for (Iterator<Integer> iterator = willAddDoctorList.iterator(); iterator.hasNext(); ) {
                                        Integer willAddDocid = iterator.next();
                                        // willAddDocid is unboxed for the == test. The contains
                                        // check keeps a doctor who is already in the strip from
                                        // being added a second time.
                                        if (willAddDocid == mLevelDoctor.getOurDoctor().getDocid()&&!imageDoctor.contains(mLevelDoctor.getOurDoctor())) {
                                            imageDoctor.add(mLevelDoctor.getOurDoctor());
                                            mLevelDoctor.getOurDoctor().setShowDel(true);
                                            mLevelDoctor.getOurDoctor().setExist(true);
                                            iterator.remove();
                                            mAddVideoDoctorAdapter.notifyDataSetChanged();
                                            mRemovedAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    // Checked after every doctor row, so the rest of the tree is
                                    // skipped once all ids are placed. If an id matches no row,
                                    // the loops run to the end and the method falls through to
                                    // break.
                                    if (willAddDoctorList.size() == 0) return;

                                }
                            }
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Doctors picked in this session while a call is running. Only these are sent with the
     * add-members request, because the members passed in through the intent are already in the
     * room.
     */
    private ArrayList<OurDoctor> newList = new ArrayList<>();

    @Override
    protected int getViewLayout() {
        return R.layout.activity_select_video_doctor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters. initData sets roomid and docid before getDoctors uses them, and
        // initView creates both adapters before initMonitor and the HTTP callback use them.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initMonitor();
        getDoctors();
        MyApplication.getInstance().getTcpService()
                .registerPushRingDataListener(this);
    }

    private void initData() {
        room = getIntent().getLongExtra("room", 0);
        docid = SharedPreferencesHelper.getInstance().getDocid();
        videoing = getIntent().getBooleanExtra("calling", false);
        if (room != 0) {
            roomid = String.valueOf(room);
        } else {
            roomid = getIntent().getStringExtra("ecHANEL");
        }
        // In add mode the current call members seed imageDoctor. Because the list is then not
        // empty, getDoctors marks those members and does not add the signed-in doctor again.
        List<OurDoctor> list = getIntent().getParcelableArrayListExtra("video");
        if (list != null && videoing) {//处于视频布局，说明是 添加成员
            imageDoctor.clear();
            imageDoctor.addAll(list);
        }
    }

    private void initView() {
        // OK starts disabled and grey; onItemSelected enables it once the selection can be sent.
        bt_ok.setClickable(false);
        bt_ok.setTextColor(getResources().getColor(R.color.gray));
        mRemovedAdapter = new RemovedDoctorsAdapter(imageDoctor);
        imageRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycle.setAdapter(mRemovedAdapter);

        mSelectRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddVideoDoctorAdapter = new AddVideoDoctorAdapter2(mLeverList);
        mAddVideoDoctorAdapter.setOnItemSelectedListener(this);
        mSelectRecyclerView.setAdapter(mAddVideoDoctorAdapter);
    }

    /**
     * Both listeners have empty bodies; changes to the selection reach this activity only through
     * onItemSelected.
     */
    private void initMonitor() {
        mAddVideoDoctorAdapter.setOnItemClickListener(new BaseQuickAdapter
                .OnItemClickListener<MultiItemEntity>() {

            @Override
            public void onItemClick(BaseQuickAdapter<MultiItemEntity,
                    ? extends BaseViewHolder> adapter, View view, int positions) {
            }
        });

        mAddVideoDoctorAdapter.setOnItemChildClickListener
                (new BaseQuickAdapter.OnItemChildClickListener
                        <MultiItemEntity>() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter<MultiItemEntity,
                            ? extends BaseViewHolder> adapter,
                                                 View view, int position) {
                    }
                });
    }


    @OnClick(R.id.select_ok)
    protected void onOkClicked() {
        // The dialog is shown before the branches. It is hidden when a message reaches
        // mhandler, or at once when the room id is missing.
        showDialog("正在发起视频,请稍后...");
        if (!videoing) {//创建
            // A size of 1 means only the signed-in doctor is selected, because getDoctors put that
            // doctor in first.
            if (imageDoctor.size() == 1) {
                ToastHint.getInstance().showHint("请选择其他视频成员");
            } else {//开始创建视频会诊室
                VideoMsg videoMsg = new VideoMsg();
                // docid comes from preferences as a string; Integer.valueOf throws
                // NumberFormatException if it is not numeric.
                videoMsg.setDocid(Integer.valueOf(docid));
                videoMsg.setType(1);//视频会诊创建
                videoMsg.setRoomid(roomid);
                List<Integer> list = new ArrayList<>();
                // The create request lists every selected doctor, the initiator included.
                for (OurDoctor doc : imageDoctor) {
                    list.add(doc.getDocid());
                }
                videoMsg.setDoclst(list);
                DataSender.getInstance().sendRingData(videoMsg);
            }

        } else {//添加视频
            VideoMsg videoMsg = new VideoMsg();
            videoMsg.setDocid(Integer.valueOf(docid));
            videoMsg.setType(3);//添加视频成员邀请
            if (roomid == null) {
                ToastHint.getInstance().showHint("数据缺失");
                hideDialog();
            } else {
                videoMsg.setRoomid(roomid);
                List<Integer> list = new ArrayList<>();
                // Only the doctors chosen in this session are invited; newList grows only while
                // videoing is true.
                for (OurDoctor doc : newList) {//发送目前没有的成员
                    list.add(doc.getDocid());
                }
                videoMsg.setDoclst(list);
                DataSender.getInstance().sendRingData(videoMsg);
            }
        }
    }

    @Override
    protected void initUIandEvent() {

    }


    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        if (videoMsg != null) {
            if (videoMsg.getType() != 0) {
                if (videoing) {//处于视频中
                    // Type 1 (create) messages for this room are ignored here.
                    if (videoMsg.getRoomid().equals(roomid) && videoMsg.getType() != 1) {
                        if (videoMsg.getRoomid().equals(roomid)) {
                            if (videoMsg.getType() == 2) {//视频会诊邀请&加入视频会诊 or 视频会诊移除成员
                                if (videoMsg.getReply() == 3 || videoMsg.getReply() == 2 || videoMsg.getReply() == 4) {
                                    mhandler.obtainMessage(WHAT_DELETE_VIDEO_DOCTOR, videoMsg)
                                            .sendToTarget();
                                } else if (videoMsg.getReply() == 1) {
                                    mhandler.obtainMessage(WHAT_ADD_VIDEO_DOCTOR, videoMsg)
                                            .sendToTarget();
                                }
                            } else if (videoMsg.getType() == 3) {//添加视频成员邀请
                                mhandler.obtainMessage(WHAT_ADD_VIDEO_DOCTOR, videoMsg)
                                        .sendToTarget();
                            } else if (videoMsg.getType() == 4) {//视频会诊群发广播
                                // A delete is posted only if the leaving doctor is in the strip.
                                // It is posted once for each matching entry.
                                for (OurDoctor deleteDoctor : imageDoctor) {
                                    if (deleteDoctor.getDocid() == videoMsg.getLeavedoc()) {
                                        mhandler.obtainMessage(WHAT_DELETE_VIDEO_DOCTOR, videoMsg)
                                                .sendToTarget();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e("videoLine", "=====start");
                    }
                }
            } else {
                if (videoMsg.getErrorCode() == 0) {//创建成功
                    if (videoMsg.getHeartType() == 1) {
                        mhandler.obtainMessage(1).sendToTarget();//执行跳转
                    }
                } else {//非0就是错误，弹出错误信息
                    ToastHint.getInstance()
                            .showHint(videoMsg.getErrMsg());
                    // what is 0 here and matches no case, so the handler only closes the progress
                    // dialog.
                    mhandler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * Requests the doctors for roomid and the signed-in docid, then builds the tree in one pass. A
     * hospital or office is found with contains/indexOf on a freshly built
     * LevelHospital/LevelOffice, so the grouping depends on how those classes compare.
     */
    private void getDoctors() {
        HashMap<String, String> params = new HashMap<>();
        params.put("meid", roomid);
        params.put("docid",
                SharedPreferencesHelper.getInstance().getDocid());// 当前登录的医生id
        showDialog(getResources().getString(R.string.docs_loading));
        MyApplication.getInstance().getRequestManager()
                .getGroupDocList(params, new OkHttpClientManager.ResultCallback<GroupDoctorList>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                hideDialog();
                                ToastHint
                                        .getInstance().showHint("获取医生列表失败");

                            }

                            @Override
                            public void onResponse(GroupDoctorList response) {
                                if (response != null && response.getErrorCode() == 0) {
                                    List<OurDoctor> doctorList = response.getDocList();
                                    if (doctorList != null && doctorList.size() > 0) {
                                        Log.e(TAG, "server response : doctorList" +
                                                ".size: " + doctorList.size() + " 个医生");
                                        List<LevelHospital> mLevelHospitalList = new ArrayList<>();
                                        for (OurDoctor doctor : doctorList) {
                                            /* 把自己加进imageDoctor*/
                                            if (imageDoctor.size() == 0 && doctor
                                                    .getDocid() == Integer.valueOf(docid)) {
                                                doctor.setShowDel(true);
                                                doctor.setExist(true);
                                                imageDoctor.add(doctor);
                                            }

                                            // Any doctor already in the strip gets both flags set,
                                            // so its row appears selected.
                                            for (OurDoctor selected : imageDoctor) {
                                                if (
                                                        doctor.getDocid() == selected
                                                                .getDocid()) {
                                                    doctor.setShowDel(true);
                                                    doctor.setExist(true);
                                                }
                                            }
                                            LevelDoctor mLevelDoctor = new
                                                    LevelDoctor(doctor);
                                            final LevelOffice mLevelOffice =
                                                    new LevelOffice(
                                                            doctor.getOperatorid(),
                                                            doctor.getOfficename());
                                            final LevelHospital mLevelHospital =
                                                    new LevelHospital(
                                                            doctor.getOperatorid(),
                                                            doctor.getOperatorname());
                                            // Example, if rows built from equal values compare
                                            // equal: A is in hospital H, office O1; B is in H, O1;
                                            // C is in H, O2. A creates H holding O1[A]. B finds H
                                            // and O1 and is appended to O1. C finds H but not O2,
                                            // so O2[C] is added under H. The result is one
                                            // hospital with two offices.
                                            if (!mLevelHospitalList.contains(
                                                    mLevelHospital)) {//医院列表中没有此医院，即
                                                // 此医院下没有此科室，即此科室下没有此医生
                                                mLevelOffice.addSubItem(mLevelDoctor);
                                                mLevelHospital
                                                        .addSubItem
                                                                (mLevelOffice);
                                                mLevelHospitalList.add(mLevelHospital);
                                            } else {//有此医院
                                                if (mLevelHospitalList
                                                        .contains(mLevelHospital)) {
                                                    List<LevelOffice> subLevelOfficeList =
                                                            mLevelHospitalList.get
                                                                    (mLevelHospitalList
                                                                            .indexOf
                                                                                    (mLevelHospital))
                                                                    .getSubItems();
                                                    if (!subLevelOfficeList.contains
                                                            (mLevelOffice)) {
                                                        mLevelOffice.addSubItem(mLevelDoctor);
                                                        subLevelOfficeList.add(mLevelOffice);
                                                    } else {
                                                        if (subLevelOfficeList.contains
                                                                (mLevelOffice)) {
                                                            List<LevelDoctor>
                                                                    subLevelDoctorList =
                                                                    subLevelOfficeList.get
                                                                            (subLevelOfficeList
                                                                                    .indexOf
                                                                                            (mLevelOffice)).getSubItems();
                                                            // Skips a doctor who already appears in the same
                                                            // office.
                                                            if (!subLevelDoctorList.contains
                                                                    (mLevelDoctor)) {
                                                                subLevelDoctorList.add(mLevelDoctor);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The finished tree goes into the adapter in one step; the
                                        // loops that follow only log counts.
                                        mLeverList.addAll(mLevelHospitalList);
                                        for (int i = 0; i < mLeverList.size(); i++) {
                                            LevelHospital levelHospital =
                                                    (LevelHospital) mLeverList.get(i);
                                            List<LevelOffice> levelOffices =
                                                    levelHospital.getSubItems();
                                            int officeSize = levelOffices.size();
                                            Log.e(TAG, levelHospital.getHospitalName()
                                                    + "有科室：" + officeSize);
                                            for (int j = 0; j < levelOffices.size(); j++) {
                                                LevelOffice levelOffice = levelOffices.get(j);
                                                int doctorSize = levelOffice.getSubItems().size();
                                                Log.e(TAG, "    " +
                                                        levelOffice.getOfficeName() +
                                                        "有医生：" + doctorSize);
                                            }
                                        }
                                        int levelHospitalSize = mLeverList.size();
                                        Log.e(TAG, "有医院：" + levelHospitalSize);
                                        mAddVideoDoctorAdapter
                                                .setNewData(mLeverList);
                                        // The strip is refreshed because the signed-in doctor may
                                        // have been added to imageDoctor during the loop.
                                        mRemovedAdapter.notifyDataSetChanged();
                                        hideDialog();
                                    } else {
                                        hideDialog();
                                    }
                                } else {
                                    hideDialog();
                                    ToastHint
                                            .getInstance().showHint(response == null ? "获取医生列表失败" : response.getErrorMsg());
                                }

                            }

                        }

                );
    }


    @Override
    public void onItemSelected(int position, boolean isChecked, OurDoctor ourDoctor) {
        if (mSelectRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {

            if (isChecked) {
                if (imageDoctor.contains(ourDoctor)) {
                    return;
                } else {
                    // Example: the signed-in doctor plus six others makes 7. A further check is
                    // refused, and that row's flag is reset and redrawn.
                    if (imageDoctor.size() >= 7) {
                        ourDoctor.setShowDel(false);
                        mAddVideoDoctorAdapter.notifyItemChanged(position);
                        ToastHint.getInstance().showHint("视频聊天仅允许7人");
                        return;
                    } else {
                        imageDoctor.add(ourDoctor);
                        if (videoing) {
                            newList.add(ourDoctor);
                            if (newList.size() > 0) {
                                bt_ok.setClickable(true);
                                bt_ok.setTextColor(getResources().getColor(R.color.cc));
                            }
                        }
                    }
                    // New entries are appended, so only the last position of the strip needs
                    // inserting.
                    mRemovedAdapter.notifyItemInserted(imageDoctor.size() - 1);
                }
            } else {//false,移除
                if (!imageDoctor.contains(ourDoctor)) {
                    return;
                } else {
                    imageDoctor.remove(ourDoctor);
                    if (videoing) {
                        newList.remove(ourDoctor);
                        if (newList.size() == 0) {
                            bt_ok.setClickable(false);
                            bt_ok.setTextColor(getResources().getColor(R.color.gray));
                        }
                    }
                    // The position of the removed entry is not tracked, so the whole strip is
                    // redrawn.
                    mRemovedAdapter.notifyDataSetChanged();
                }
            }
            // Creation needs the signed-in doctor plus at least one other person.
            if (!videoing && imageDoctor.size() > 1) {
                bt_ok.setClickable(true);
                bt_ok.setTextColor(getResources().getColor(R.color.cc));
            } else if (!videoing && imageDoctor.size() == 1) {
                bt_ok.setClickable(false);
                bt_ok.setTextColor(getResources().getColor(R.color.gray));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the TCP service from calling back into this finished activity.
        // Clearing pending handler messages keeps a queued reply from running after destroy.
        super.onDestroy();
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        newList.clear();
        imageDoctor.clear();
        mLeverList.clear();
        videoing = false;
        roomid = null;
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows each selected doctor's avatar, loaded from ViseConfig.API_HOST plus docpic and cropped
     * round. ic_header is shown while loading and on error.
     */
    private class RemovedDoctorsAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

        RemovedDoctorsAdapter(List<OurDoctor> data) {
            super(R.layout.activity_remove_doctor_item_horizontal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OurDoctor item) {
            ImageView view = helper.getView(R.id.iv_head);
            Glide.with(mContext)
                    .load(ViseConfig.API_HOST + item.getDocpic())
                    .fitCenter()
                    .placeholder(R.mipmap.ic_header)
                    .error(R.mipmap.ic_header)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .crossFade()
                    .into(view);

        }
    }

    /**
     * Iterator removal drops every entry with this id during the loop. The strip is not notified
     * here, so the caller must do it.
     */
    public void removeDoctor(int docid) {
        for (Iterator<OurDoctor> it = imageDoctor.iterator(); it.hasNext(); ) {
            OurDoctor doctor = it.next();
            if (docid == doctor.getDocid()) {
                it.remove();
            }
        }
    }

    /**
     * 开始多人聊天
     */
    public void nextChatVideo() {
        // Hands the full selection and the room id to ChatVideoActivity.
        // putParcelableArrayListExtra needs OurDoctor to be Parcelable, as the "video" extra read
        // in initData already uses it.
        finish();
        Intent i = new Intent(SelectVideoDoctorActivity2.this, ChatVideoActivity.class);
        i.putParcelableArrayListExtra("video", imageDoctor);
        i.putExtra("ecHANEL", roomid);
        startActivity(i);
    }


}
