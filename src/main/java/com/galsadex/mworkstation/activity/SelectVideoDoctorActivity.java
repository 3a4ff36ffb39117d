/*
 * Lets the user choose doctors for a group video call and send the invitation over the TCP ring
 * channel. onCreate reads the intent extras and builds two lists: the selected members
 * (imageDoctor), shown as a horizontal avatar strip, and the room's full roster (mDoctors), shown
 * as a checkable list and loaded from the server. Checking roster rows changes the selection and
 * decides whether the OK button is enabled. OK sends a VideoMsg through DataSender. Push replies
 * reach receiverPushRingData, which hands them to mhandler either to open ChatVideoActivity or to
 * resync the roster's selected flags. onDestroy unregisters the listener and clears all state.
 */
package com.galsadex.mworkstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.adapter.AddVideoDoctorAdapter;
import com.galsadex.mworkstation.adapter.BaseQuickAdapter;
import com.galsadex.mworkstation.adapter.BaseViewHolder;
import com.galsadex.mworkstation.common.ViseConfig;
import com.galsadex.mworkstation.entity.GroupDoctorList;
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

public class SelectVideoDoctorActivity extends VideoBaseActivity implements TCPCommunicationService.PushDataRingListener {
    @BindView(R.id.aid_video_title)
    protected TitleLayout mTitleLayout;
    @BindView(R.id.image_recycle)
    protected RecyclerView imageRecycle;
    @BindView(R.id.select_recycle)
    protected RecyclerView selectRecycle;
    @BindView(R.id.select_ok)
    TextView bt_ok;
    /**
     * Selected members, including the current user. The same list instance backs
     * RemovedDoctorsAdapter, so it must be changed in place and never reassigned.
     */
    private ArrayList<OurDoctor> imageDoctor = new ArrayList<>();
    /**
     * Room roster loaded by getDoctors and backing AddVideoDoctorAdapter; row positions index into
     * it.
     */
    private ArrayList<OurDoctor> mDoctors = new ArrayList<>();
    private RemovedDoctorsAdapter mRemovedAdapter;

    private AddVideoDoctorAdapter addVideoDoctorAdapter;
    private String roomid;
    private String docid;
    private long room;
    /**
     * True when this screen is adding people to a call already in progress (the "calling" extra);
     * it switches both the button-enable rule and the message type sent on OK.
     */
    private boolean videoing;
    /**
     * Doctors checked during this visit while a call is running; only these are invited on OK,
     * because the others are already in the call.
     */
    private ArrayList<OurDoctor> newList = new ArrayList<>();

    @Override
    protected int getViewLayout() {
        return R.layout.select_video_doctor;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        getDoctors();
        // The roster is still empty at this point; the real refresh happens in the getDoctors
        // callback once the response arrives.
        addVideoDoctorAdapter.notifyDataSetChanged();
        MyApplication.getInstance().getTcpService().registerPushRingDataListener(this);

    }

    @Override
    protected void initUIandEvent() {
    }

    private void initView() {
        bt_ok.setClickable(false);
        bt_ok.setTextColor(getResources().getColor(R.color.gray));
        mRemovedAdapter = new RemovedDoctorsAdapter(imageDoctor);
        imageRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycle.setAdapter(mRemovedAdapter);
        addVideoDoctorAdapter = new AddVideoDoctorAdapter(mDoctors);
        selectRecycle.setLayoutManager(new LinearLayoutManager(this));
        addVideoDoctorAdapter.setOnItemSelectedListener(new AddVideoDoctorAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, boolean isChecked) {
                // Check changes that arrive while the list is scrolling are ignored, so checkbox
                // state redrawn on recycled rows does not add or remove anyone.
                if (selectRecycle.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isChecked) {
                        // The contains checks make repeated check or uncheck events no-ops, so a
                        // doctor is never listed twice.
                        if (imageDoctor.contains(mDoctors.get(position))) {
                            return;
                        }
                        // The selection is capped at seven. An eighth check clears that row's
                        // showDel flag and redraws it, which undoes the check, and the selection
                        // stays unchanged.
                        if (imageDoctor.size() >= 7) {
                            addVideoDoctorAdapter.getItem(position).setShowDel(false);
                            addVideoDoctorAdapter.notifyItemChanged(position);
                            ToastHint.getInstance().showHint("视频聊天允许7人");
                            return;
                        }
                        imageDoctor.add(mDoctors.get(position));
                        if (videoing) {
                            newList.add(mDoctors.get(position));
                            if (newList.size() > 0) {
                                bt_ok.setClickable(true);
                                bt_ok.setTextColor(getResources().getColor(R.color.cc));
                            }
                        }
                        // Appends always go to the end, so only the last strip position needs an
                        // insert notification; removals can come from anywhere, so the uncheck
                        // path refreshes the whole strip.
                        mRemovedAdapter.notifyItemInserted(imageDoctor.size() - 1);
                    } else {
                        if (!imageDoctor.contains(mDoctors.get(position))) {
                            return;
                        }
                        imageDoctor.remove(mDoctors.get(position));
                        if (videoing) {
                            newList.remove(mDoctors.get(position));
                            if (newList.size() == 0) {
                                bt_ok.setClickable(false);
                                bt_ok.setTextColor(getResources().getColor(R.color.gray));
                            }
                        }
                        mRemovedAdapter.notifyDataSetChanged();
                    }
                    // Outside a call, OK needs at least two selected (the user plus one other).
                    // With a selection of one it is disabled. At size zero its state is left as it
                    // was.
                    if (!videoing && imageDoctor.size() > 1) {
                        bt_ok.setClickable(true);
                        bt_ok.setTextColor(getResources().getColor(R.color.cc));
                    } else if (!videoing && imageDoctor.size() == 1) {
                        bt_ok.setClickable(false);
                        bt_ok.setTextColor(getResources().getColor(R.color.gray));
                    }
                }

            }
        });
        selectRecycle.setAdapter(addVideoDoctorAdapter);
    }

    private void initData() {
        // The room id comes either from the numeric "room" extra turned into a string or, when
        // that is 0 or missing, from the "ecHANEL" string extra.
        room = getIntent().getLongExtra("room", 0);
        docid = SharedPreferencesHelper.getInstance().getDocid();
        videoing = getIntent().getBooleanExtra("calling",false);
        if (room != 0) {
            roomid = String.valueOf(room);

        } else {
            roomid = getIntent().getStringExtra("ecHANEL");
        }
        List<OurDoctor> list = getIntent().getParcelableArrayListExtra("video");
        // The member list passed in is used only while a call is running; otherwise getDoctors
        // seeds the selection with the current user.
        if(list!=null&&videoing){
            imageDoctor.clear();
            imageDoctor.addAll(list);
        }
    }

    @OnClick(R.id.select_ok)
    protected void onOkClicked() {
        // The progress dialog is hidden when mhandler handles a message, that is, after a push
        // reply arrives, or at once when the room id is missing.
        showDialog("正在发起视频,请稍后...");
        // A new call sends type 1 with every selected docid, the user's own included. Adding to a
        // running call sends type 3 with only the newly checked docids.
        if (!videoing) {
            if (imageDoctor.size() == 1) {
                ToastHint.getInstance().showHint("请选择其他视频成员");
            } else {
                VideoMsg videoMsg = new VideoMsg();
                // docid comes from SharedPreferences and must parse as an integer, or
                // Integer.valueOf throws NumberFormatException.
                videoMsg.setDocid(Integer.valueOf(docid));
                videoMsg.setType(1);
                videoMsg.setRoomid(roomid);
                List<Integer> list = new ArrayList<>();
                for (OurDoctor doc : imageDoctor) {
                    list.add(doc.getDocid());
                }
                videoMsg.setDoclst(list);
                DataSender.getInstance().sendRingData(videoMsg);
            }
        } else {
            VideoMsg videoMsg = new VideoMsg();
            videoMsg.setDocid(Integer.valueOf(docid));
            videoMsg.setType(3);
            if (roomid == null) {
                hideDialog();
                ToastHint.getInstance().showHint("数据缺失");
            } else {
                videoMsg.setRoomid(roomid);
                List<Integer> list = new ArrayList<>();
                for (OurDoctor doc : newList) {
                    list.add(doc.getDocid());
                }
                videoMsg.setDoclst(list);
                DataSender.getInstance().sendRingData(videoMsg);
            }
        }
    }

    /**
     * Builds a reply carrying the given type, reply code and text, and copies the room and doctor
     * list from the incoming message so the reply targets the same call.
     */
    public void sendMessage(int type, String text, int reply, VideoMsg msg) {
        VideoMsg videoMsg = new VideoMsg();
        videoMsg.setDocid(Integer.valueOf(docid));
        videoMsg.setType(type);
        videoMsg.setReply(reply);
        videoMsg.setReplytext(text);
        videoMsg.setRoomid(msg.getRoomid());
        videoMsg.setDoclst(msg.getDoclst());
        DataSender.getInstance().sendRingData(videoMsg);
    }

    @Override
    public void receiverPushRingData(VideoMsg videoMsg) {
        // Type 0 messages report the result of our own send. Any other type is a call event, and
        // those are acted on only while a call is running.
        if (videoMsg != null) {
            if (videoMsg.getType() != 0) {
                if (videoing) {
                    // Events for another room, and type 1 events, are only logged here.
                    if (!videoMsg.getRoomid().equals(roomid) || videoMsg.getType() == 1) {
                        Log.e("videoLine","=====start");
                    } else if (videoMsg.getRoomid().equals(roomid)) {
                        if (videoMsg.getType() == 2) {
                            // For the current room, a type 2 event with reply 2, 3 or 4, or any
                            // type 4 event, drops the sender from the selection; message 2 then
                            // clears the sender's roster flags.
                            if (videoMsg.getReply() == 3 || videoMsg.getReply() == 2 || videoMsg.getReply() == 4) {
                                removeDoctor(videoMsg.getDocid());
                                mhandler.obtainMessage(2).sendToTarget();
                            }
                        }
                        if (videoMsg.getType() == 4) {
                            removeDoctor(videoMsg.getDocid());
                            mhandler.obtainMessage(2).sendToTarget();
                        }
                    }
                }

            } else {
                if (videoMsg.getErrorCode() == 0) {
                    if (videoMsg.getHeartType() == 1) {
                        // An acknowledgement with heartType 1 goes through message 1, which moves
                        // on to ChatVideoActivity.
                        mhandler.obtainMessage(1).sendToTarget();
                    }
                } else {
                    ToastHint.getInstance().showHint(videoMsg.getErrMsg());
                    // This sends what = 0, which matches no case, so the only effect is
                    // hideDialog.
                    mhandler.obtainMessage().sendToTarget();
                }
            }
        }
    }

    /**
     * Created on the main thread during activity construction, so handleMessage runs there and can
     * touch the views and adapters.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideDialog();
            switch (msg.what) {
                case 1:
                    nextChatVideo();
                    break;
                case 2:
                    // Recomputes showDel and exist for every roster doctor by matching docid
                    // against the selection. For example, after doctor 12 is removed, row 12 is
                    // unchecked while the others keep their marks.
                    for (OurDoctor doctor : mDoctors) {
                        boolean exist = false;
                        for (OurDoctor selected : imageDoctor) {
                            if (doctor.getDocid() == selected.getDocid()) {
                                exist = true;
                                break;
                            }
                        }
                        doctor.setShowDel(exist);
                        doctor.setExist(exist);
                    }
                    addVideoDoctorAdapter.notifyDataSetChanged();
                    mRemovedAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    private List<OurDoctor> getDoctors() {

        HashMap<String, String> params = new HashMap<>();
        // Requests the roster of the room in roomid (sent as "meid") for the current user.
        params.put("meid", roomid);
        params.put("docid", SharedPreferencesHelper.getInstance().getDocid());
        showDialog(getResources().getString(R.string.docs_loading));
        MyApplication.getInstance().getRequestManager().getGroupDocList(params, new OkHttpClientManager
                .ResultCallback<GroupDoctorList>() {
            @Override
            public void onError(Request request, Exception e) {
                hideDialog();
                ToastHint.getInstance().showHint("获取医生列表失败");
            }

            @Override
            public void onResponse(GroupDoctorList response) {
                hideDialog();
                // Merges the response into mDoctors. contains relies on OurDoctor.equals, so
                // doctors already present are not added again when the request is repeated.
                if (response != null) {
                    if (response.getErrorCode() == 0) {
                        List<OurDoctor> doctorList = response.getDocList();
                        if (doctorList != null && doctorList.size() > 0) {
                            for (OurDoctor doctor : doctorList) {
                                if (!mDoctors.contains(doctor)) {
                                    mDoctors.add(doctor);
                                }
                                // With no selection yet (not in a call), the roster entry whose
                                // docid matches the user's own is marked and becomes the first
                                // selected member, so the user is always part of a new call.
                                if (imageDoctor.size() == 0) {
                                    if (doctor.getDocid() == Integer.valueOf(docid)) {
                                        doctor.setShowDel(true);
                                        doctor.setExist(true);
                                        imageDoctor.add(doctor);
                                    }
                                }

                                // Marks every roster doctor whose docid already appears in the
                                // selection, so members passed in through the "video" extra show
                                // as checked.
                                for (OurDoctor selected : imageDoctor) {
                                    if (doctor.getDocid() == selected.getDocid()) {
                                        doctor.setShowDel(true);
                                        doctor.setExist(true);
                                    }
                                }
                            }
                            addVideoDoctorAdapter.notifyDataSetChanged();
                            mRemovedAdapter.notifyDataSetChanged();
                        }

                    } else {
                        ToastHint.getInstance().showHint(response.getErrorMsg());
                    }
                }
            }
        });
        // The roster is filled asynchronously inside the callback, so this return value is always
        // an empty list and the caller ignores it.
        return new ArrayList<>();
    }

    public void nextChatVideo() {
        // Calling finish before startActivity still launches the next screen. The selection and
        // room id travel as extras, and the room goes under "ecHANEL", the key initData reads when
        // "room" is absent.
        finish();
        Intent i = new Intent(SelectVideoDoctorActivity.this, ChatVideoActivity.class);
        i.putParcelableArrayListExtra("video", imageDoctor);
        i.putExtra("ecHANEL", roomid);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further push callbacks. Removing pending handler messages keeps
        // handleMessage from running against the lists cleared here.
        MyApplication.getInstance().getTcpService().unregisterPushRingDataListener(this);
        newList.clear();
        imageDoctor.clear();
        mDoctors.clear();
        videoing = false;
        roomid = null;
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * Draws the selected-member strip: each item is the doctor's avatar, loaded from API_HOST plus
     * docpic, cropped to a circle, with the default header icon used while loading or when loading
     * fails.
     */
    class RemovedDoctorsAdapter extends BaseQuickAdapter<OurDoctor, BaseViewHolder> {

        RemovedDoctorsAdapter(List<OurDoctor> data) {
            super(R.layout.activity_remove_doctor_item_horizontal, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OurDoctor item) {
            Glide.with(mContext).load(ViseConfig.API_HOST + item.getDocpic()).fitCenter()
                    .placeholder(R.mipmap.ic_header)
                    .error(R.mipmap.ic_header)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .crossFade().into((ImageView) helper.getView(R.id.iv_head));

        }
    }

    /**
     * Removes every selected entry with the given docid. Removing through the iterator avoids
     * ConcurrentModificationException during the scan. newList is not touched.
     */
    public void removeDoctor(int docid) {
        Iterator<OurDoctor> iterator = imageDoctor.iterator();
        while (iterator.hasNext()) {
            OurDoctor person = iterator.next();
            int id = person.getDocid();
            if (docid == id) {
                iterator.remove();
            }
        }
    }
}
