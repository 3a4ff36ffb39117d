/*
 * Keeps the message state behind one emergency's group chat screen and moves messages between the
 * local database, the server, the TCP sender and the view. mMsgs is the list the view draws;
 * failedList collects unsent user messages (handleSendFailed keeps it to five), and playTasks
 * holds other doctors' voice and record messages in play order. Loading starts with getMsgFromDB
 * for FIRST_LOAD_DB, which shows stored messages and then calls getMsgFromServer to merge the
 * server's page; refresh and network recovery later load older and newer pages. The constructor
 * registers for pushed messages, send results and voice tasks, and onDestroy reverses these and
 * writes failedList to the database. Pushes and send results reach mHandler, which updates mMsgs
 * and the view, and which stops recording or video calls or shows dialogs when the doctor is
 * removed or the emergency ends.
 */
package com.galsadex.mworkstation.activity.chat.model;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.chat.MsgStatus;
import com.galsadex.mworkstation.activity.chat.OnMp4DownloadListener;
import com.galsadex.mworkstation.activity.chat.RequestType;
import com.galsadex.mworkstation.activity.chat.view.IAidChatView;
import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.database.manager.FailSosMsgManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.entity.BaseInfo;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pushed server messages arrive in receiverPushData and the results of this client's own sends
 * arrive in sendDataResult. The record server is also given this object for voice tasks; onDestroy
 * reverses all three registrations made in the constructor.
 */
public class AidChatModel implements IAidChatModel, TCPCommunicationService.PushDataListener,
        DataSendHelper.SendDataListener, AudioServer.VoiceHandler {

    /**
     * Capacity of failedList as enforced by handleSendFailed: when a new failed message arrives
     * and five are already queued, the oldest is dropped first, so a sixth failure evicts the
     * first.
     */
    private static final int FAILEDMSG_MAX = 5;

    /**
     * Emergency whose chat this model serves; onNewIntent replaces it. Its ID filters pushes and
     * send results in mHandler, keys the failed-message rows in the database and is sent with read
     * receipts, so it must be set before any of those paths run.
     */
    Emergency emergency;

    // 失败的群组消息队列
    private volatile LinkedList<SosMsg> failedList = new LinkedList<SosMsg>();

    // 消息缓存队列
    private volatile List<SosMsg> mMsgs = new ArrayList<SosMsg>();

    // 语音播放队列
    private CopyOnWriteArrayList<SosMsg> playTasks = new CopyOnWriteArrayList<SosMsg>();


    /**
     * Values of Message.what for mHandler. The two load codes carry the first changed position in
     * arg1, the number of items in arg2 and the load type string in obj; the two receive codes
     * carry the SosMsgList in obj; NETREQUEST_ERROR carries nothing.
     */
    private static final int NETREFRESH_LOAD = 19;// 网络下拉加载
    private static final int NETRECOVER_LOAD = 20;// 网络恢复加载
    private static final int LOADDB_ERROR = 21;// 数据库加载失败
    private static final int LOADDB_SUCCESS = 22;// 数据库加载成功
    private static final int NETREQUEST_ERROR = 23;// 网络请求失败
    private static final int ON_RECEIVE_SEND_RESULT = 256;// 发送消息结果回调
    private static final int ON_RECEIVE_NEW_MSG = 257;// 接收推送新消息

    /**
     * what code for a finished first server load; obj is the load type, and the handler redraws
     * the whole list from position 0 to mMsgs.size().
     */
    private static final int NETFISET_LOAD = 258;

    /**
     * View that draws mMsgs; every notify call passes positions that index into the same list
     * getSosMsgList returns.
     */
    private IAidChatView aidChatView;
    /**
     * Used as the Context for intents back to EmergencyListActivity and for MDialog, for the cache
     * directory of downloaded videos, and for hideDialog after notice results.
     */
    private AidChatActivity aidChatActivity;

    /**
     * Takes the emergency from the view, so the view must already hold it when the model is built.
     * The voice-task registration is skipped when the application has no record server yet.
     */
    public AidChatModel(IAidChatView aidChatView, AidChatActivity aidChatActivity) {
        this.aidChatView = aidChatView;
        this.aidChatActivity = aidChatActivity;
        emergency = this.aidChatView.getEmergency();
        MyApplication.getInstance().registerPushListener(this);
        DataSendHelper.getInstance().registerSendDataListener(this);
        // 语音任务开始和取消
        if (MyApplication.getInstance().getRecordServer() != null) {
            MyApplication.getInstance().getRecordServer().registVoiceTaskPush(this);
        }
    }

    // 是否包含我
    public boolean isContianMe(SosMsg msg) {
        // True only for a DEL_DOCS_MSG whose doctor list holds the logged-in doctor's ID from
        // preferences, compared with equals; any other type, a null or empty list, or an empty
        // stored ID gives false.
        boolean result = false;
        if (msg.getType() == SosMsgType.DEL_DOCS_MSG) {
            if (msg.getDoclst() != null && msg.getDoclst().size() != 0) {
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                if (!TextUtils.isEmpty(docid)) {
                    List<Doctor> doclst = msg.getDoclst();
                    for (Doctor doctor : doclst) {
                        if (docid.equals(doctor.getDocid())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    // 处理删除我的群组或者结束群组
    public void handleDeleteDocRecordAndAudio(SosMsg sos) {
        // Reacts to a push that removes this doctor from an emergency's group, which need not be
        // the one on screen. While recording, a removal from the recorded emergency stops the
        // recording with stopRecord(true, true) and shows a hint, and it also opens the emergency
        // list if that emergency is the one on screen; a removal from any other emergency falls to
        // the dialog. Video calls are handled the same way against the current channel name, and
        // with neither active only the dialog path is taken.
        if (MyApplication.getInstance().getRecordServer().isRecording()) {
            // 正在录音
            if (sos.getMeid().equals(
                    MyApplication.getInstance().getRecordingEmergency().getID())) {
                // 当前界面
                if (emergency.getID().equals(
                        MyApplication.getInstance().getRecordingEmergency().getID())) {
                    ToastHint.getInstance().showHint(
                            "您已经被" + sos.getDocname() + "移出"
                                    + emergency.getAccountName() + "群组，录音已结束");
                    MyApplication.getInstance().getRecordServer()
                            .stopRecord(true, true);
                    Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                } else {
                    ToastHint.getInstance().showHint(
                            "您已经被"
                                    + sos.getDocname()
                                    + "移出"
                                    + MyApplication.getInstance().getRecordingEmergency()
                                    .getAccountName() + "群组，录音已结束");
                    MyApplication.getInstance().getRecordServer()
                            .stopRecord(true, true);
                }
            } else {
                // 显示弹出弹框
                showDelEndSos(sos);
            }
        } else if (MyApplication.getInstance().isVideoBusy()) {
            // 视频在通话
            if (sos.getMeid().equals(
                    Long.parseLong(MyApplication.getInstance()
                            .getCurrentChannelName()))) {
                // Channel names are parsed as longs and compared with emergency IDs, so they are
                // expected to be numeric IDs. With a float service that has a channel name, the
                // call stops and the list opens only when that channel is this screen's emergency;
                // with a float service whose channel name is empty, nothing is shown or stopped;
                // with no float service, the call stops and the list opens.
                if (MyApplication.getInstance().getVoipFloatService() != null) {
                    if (!TextUtils.isEmpty(MyApplication.getInstance()
                            .getVoipFloatService().getChannelName())) {
                        if (emergency.getID().equals(
                                Long.parseLong(MyApplication.getInstance()
                                        .getVoipFloatService().getChannelName()))) {
                            ToastHint.getInstance().showHint(
                                    "您已经被" + sos.getDocname()
                                            + "移出群组，视频已结束");
                            MyApplication.getInstance().stopVoipServer();
                            Intent intent = new Intent(aidChatActivity,
                                    EmergencyListActivity.class);
                            aidChatActivity.startActivity(intent);
                        } else {
                            ToastHint.getInstance().showHint(
                                    "您已经被" + sos.getDocname() + "移出群组，视频已结束");
                            MyApplication.getInstance().stopVoipServer();

                        }
                    }
                } else {
                    ToastHint.getInstance().showHint(
                            "您已经被" + sos.getDocname() + "移出群组，视频已结束");
                    MyApplication.getInstance().stopVoipServer();
                    Intent intent = new Intent(aidChatActivity,
                            EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                }

            } else {
                // 显示弹出弹框
                showDelEndSos(sos);
            }

        } else {
            // 显示弹出弹框
            showDelEndSos(sos);
        }
    }

    /**
     * Dialog fallback: shown only when the removal names the emergency this screen shows, and
     * confirming opens the emergency list; removals from other emergencies are dropped here.
     */
    private void showDelEndSos(SosMsg sos) {
        if (emergency != null) {
            if (sos.getMeid().equals(emergency.getID())) {
                new MDialog.Builder(aidChatActivity)
                        .setTitle("提示")
                        .setMessage("您已经被" + sos.getDocname() + "移出群组")
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                                        aidChatActivity.startActivity(intent);
                                    }
                                }).build().show();
            }
        }
    }

    // 处理急救结束
    public void handleEndDocRecordAndAudio(SosMsg sos) {
        // Same decision tree as handleDeleteDocRecordAndAudio, run for END_EMERGENCY pushes. An
        // end of the recorded emergency stops recording, and an end of the emergency in the
        // current video channel stops the call. The list opens when that emergency is the one on
        // screen, and every other case falls to showEndSos.
        if (MyApplication.getInstance().getRecordServer().isRecording()) {
            // 正在录音
            if (sos.getMeid().equals(
                    MyApplication.getInstance().getRecordingEmergency().getID())) {
                // 当前界面
                if (emergency.getID().equals(
                        MyApplication.getInstance().getRecordingEmergency().getID())) {
                    ToastHint.getInstance().showHint("该急救已结束，录音已停止");
                    MyApplication.getInstance().getRecordServer()
                            .stopRecord(true, true);
                    Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                } else {
                    ToastHint.getInstance().showHint(
                            MyApplication.getInstance().getRecordingEmergency()
                                    .getAccountName() + "急救已结束，录音已停止");
                    MyApplication.getInstance().getRecordServer()
                            .stopRecord(true, true);
                }
            } else {
                // 显示弹出弹框
                showEndSos(sos);
            }
        } else if (MyApplication.getInstance().isVideoBusy()) {
            // 视频在通话
            if (sos.getMeid().equals(
                    Long.parseLong(MyApplication.getInstance()
                            .getCurrentChannelName()))) {
                // As in the removal handler, a float service with an empty channel name leaves the
                // call running and shows nothing.
                if (MyApplication.getInstance().getVoipFloatService() != null) {
                    if (!TextUtils.isEmpty(MyApplication.getInstance()
                            .getVoipFloatService().getChannelName())) {
                        if (emergency.getID().equals(
                                Long.parseLong(MyApplication.getInstance()
                                        .getVoipFloatService().getChannelName()))) {
                            ToastHint.getInstance().showHint("该急救已结束，视频通话已结束");
                            MyApplication.getInstance().stopVoipServer();
                            Intent intent = new Intent(aidChatActivity,
                                    EmergencyListActivity.class);
                            aidChatActivity.startActivity(intent);
                        } else {
                            ToastHint.getInstance().showHint("该急救已结束，视频通话已结束");
                            MyApplication.getInstance().stopVoipServer();

                        }
                    }
                } else {
                    ToastHint.getInstance().showHint("该急救已结束，视频通话已结束");
                    MyApplication.getInstance().stopVoipServer();
                    Intent intent = new Intent(aidChatActivity,
                            EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                }

            } else {
                // 显示弹出弹框
                showEndSos(sos);
            }

        } else {
            // 显示弹出弹框
            showEndSos(sos);
        }
    }

    private void showEndSos(SosMsg sos) {
        SharedPreferencesHelper.getInstance().getDocid();
        if (emergency != null) {
            if (sos.getMeid().equals(emergency.getID())) {
                // Besides naming this screen's emergency, the dialog requires MyApplication.sosid
                // to be nonzero; when it is zero, an end of this emergency shows nothing.
                if (0 != MyApplication.sosid) {
                    new MDialog.Builder(aidChatActivity).setTitle("提示").setMessage("该急救已经结束").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                            aidChatActivity.startActivity(intent);
                        }
                    }).build().show();
                }
            }
        }
    }

    /**
     * Called from mHandler when a send fails with the off-group or emergency-ended code; mHandler
     * only passes results for this screen's emergency, so the emergency checks below match. While
     * recording, it stops the recording and opens the list; otherwise it shows the removal dialog.
     */
    private void handleSendOffGroup(SosMsg sosMsg) {
        if (MyApplication.getInstance().getRecordServer().isRecording()) {
            if (emergency != null) {
                if (emergency.getID().equals(sosMsg.getMeid())) {
                    ToastHint.getInstance().showHint("您已经不在" + emergency.getAccountName() + "群组，录音已结束");
                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                    Intent intent = new Intent(aidChatActivity, EmergencyListActivity.class);
                    aidChatActivity.startActivity(intent);
                }
            }
        } else {
            // 显示弹出弹框
            if (emergency != null) {
                if (emergency.getID().equals(sosMsg.getMeid())) {
                    new MDialog.Builder(aidChatActivity)
                            .setTitle("提示")
                            .setMessage("您已经被" + sosMsg.getDocname() + "移出群组")
                            .setPositiveButton(R.string.confirm,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    aidChatActivity,
                                                    EmergencyListActivity.class);
                                            aidChatActivity.startActivity(intent);
                                        }
                                    }).build().show();
                }
            }
        }
    }

    /**
     * 去除重新发送失败消息
     *
     * @param sosMsg
     * @return
     */
    public boolean removeReSendSosMsg(SosMsg sosMsg) {
        // Types outside the five resendable ones return false without searching. Removal uses
        // SosMsg.equals, which is how a send result object finds the queued message it reports on.
        if (isFailedLst(sosMsg)) {
            return failedList.remove(sosMsg);
        } else {
            return false;
        }
    }

    /**
     * 是否需要添加到重发队列
     *
     * @param sosMsg
     * @return
     */
    public boolean isFailedLst(SosMsg sosMsg) {
        // The five user-content types that can be resent. Every other type, such as read receipts,
        // withdrawals or notices, is never queued for resend.
        if (((SosMsgType.VOICE_MSG == sosMsg.getType())
                || (SosMsgType.PIC_MSG == sosMsg.getType())
                || (SosMsgType.TEXT_MSG == sosMsg.getType())
                || (SosMsgType.VIDEO_MSG == sosMsg.getType())
                || (SosMsgType.AT_MSG == sosMsg.getType()))) {
            return true;
        } else {
            return false;
        }
    }

    // 发送失败处理
    public void handleSendFailed(SosMsg sosMsg) {
        // Appends a failed resendable message to failedList, dropping the oldest entry first when
        // FAILEDMSG_MAX are already queued. A message already queued is not added again, so
        // failing the same resend twice leaves one entry. Example: with A, B, C, D, E queued and F
        // failing, A is polled and the queue becomes B, C, D, E, F.
        if (isFailedLst(sosMsg)) {
            if (failedList.size() > 0) {
                if (!failedList.contains(sosMsg)) {
                    if (failedList.size() >= FAILEDMSG_MAX) {
                        failedList.pollFirst();
                        failedList.add(sosMsg);
                    } else {
                        failedList.add(sosMsg);
                    }
                }
            } else {
                if (failedList.size() >= FAILEDMSG_MAX) {
                    failedList.pollFirst();
                    failedList.add(sosMsg);
                } else {
                    failedList.add(sosMsg);
                }
            }
        }
    }

    // 把失败队列消息转化成FailSosMsg
    public List<FailSosMsg> changeSosToFailedSosMsg() {
        // Flattens each queued message into a FailSosMsg row for the database. It copies sender,
        // emergency, time, packet ID, text, type and every picture, mp3 and mp4 field whatever the
        // type, so each queued message needs its picture, mp3 and mp4 objects present.
        // getFailedMsg turns the stored rows back through SosMsgCreator.getSosMsgsByFailedLst.
        List<FailSosMsg> failSosMsgs = new ArrayList<FailSosMsg>();
        for (int i = 0; i < failedList.size(); i++) {
            SosMsg sosMsg = failedList.get(i);
            FailSosMsg failSosMsg = new FailSosMsg();
            failSosMsg.setDocid(sosMsg.getDocid());
            failSosMsg.setDocname(sosMsg.getDocname());
            failSosMsg.setDocpic(sosMsg.getDocpic());
            failSosMsg.setMeid(sosMsg.getMeid());
            failSosMsg.setMP3Duration(sosMsg.getMp3().getDuration());
            failSosMsg.setMP3LocalUrl(sosMsg.getMp3().getLocalUrl());
            failSosMsg.setMp3Url(sosMsg.getMp3().getUrl());
            failSosMsg.setMp4Duration(sosMsg.getMp4().getDuration());
            failSosMsg.setMp4Height(sosMsg.getMp4().getHeight());
            failSosMsg.setMp4ImageUrl(sosMsg.getMp4().getImageUrl());
            failSosMsg.setMp4Width(sosMsg.getMp4().getWidth());
            failSosMsg.setMp4url(sosMsg.getMp4().getMp4url());
            failSosMsg.setMp4LocalPath(sosMsg.getMp4().getLocalPath());
            failSosMsg.setMp4LocalImgPath(sosMsg.getMp4().getLocalImgPath());
            failSosMsg.setMsgsubmitTime(sosMsg.getMsgsubmitTime());
            failSosMsg.setPacketid((long) sosMsg.getPacketid());
            failSosMsg.setPicHeight(sosMsg.getPicture().getHeight());
            failSosMsg.setPicWidth(sosMsg.getPicture().getWidth());
            failSosMsg.setPicUrl(sosMsg.getPicture().getUrl());
            failSosMsg.setPicLocalUrl(sosMsg.getPicture().getLocalPath());
            failSosMsg.setText(sosMsg.getText());
            failSosMsg.setType(sosMsg.getType());
            // The mentioned doctors are stored as one string built by XmlProxy.getDocIds. An
            // AT_MSG with no recipients leaves the field unset, while every other type stores an
            // empty string.
            if (sosMsg.getType() == SosMsgType.AT_MSG) {
                List<Doctor> doctors = sosMsg.getDoclst();
                if (doctors.size() > 0) {
                    String doclistStr = XmlProxy.getInstance().getDocIds(doctors);
                    failSosMsg.setDocIdList(doclistStr);
                }
            } else {
                failSosMsg.setDocIdList("");
            }
            failSosMsgs.add(failSosMsg);
        }
        return failSosMsgs;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Unregisters from the three sources registered in the constructor, then writes failedList
        // to the database so that unsent messages come back on the next first database load of
        // this emergency.
        MyApplication.getInstance().unregisterPushListener(this);
        DataSendHelper.getInstance().unregisterSendDataListener(this);
        // 语音任务开始和取消
        MyApplication.getInstance().getRecordServer().unRegistVoiceTaskPush(
                this);
        saveFailedMsg();
    }

    // 保存发送失败的消息到数据库
    private void saveFailedMsg() {
        // Replaces this emergency's stored failed messages with the current queue. Every stored
        // row for the emergency ID is deleted first and then the queue is inserted, so a message
        // taken off the queue by a successful resend or deleteMsg also leaves storage. An empty
        // queue leaves no rows. Any exception is swallowed, and only the elapsed time is logged.
        long startTime = System.currentTimeMillis();
        try {
            List<FailSosMsg> deleteFialMsgs = FailSosMsgManager
                    .queryAllFailSosMsgByMeId(emergency.getID());
            FailSosMsgManager.deleteFailSosMsgs(deleteFialMsgs);
            if (failedList.size() > 0) {
                List<FailSosMsg> lst = changeSosToFailedSosMsg();
                if (lst.size() != 0) {
                    FailSosMsgManager.insertFailSosMsgs(lst);
                }
            }
        } catch (Exception e) {
        }
        Log.e("saveFailedMsg", "save time : "
                + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onNewIntent(Emergency emergency) {
        // Saves the queue under the old emergency before switching, since saveFailedMsg keys on
        // the emergency field; with an empty queue, the old emergency's stored rows are left
        // untouched. The message lists themselves are not cleared here.
        if (failedList.size() > 0) {
            saveFailedMsg();
        }
        this.emergency = emergency;
    }

    /**
     * Reloads patient details after an info-change message. An empty name or sex from the server
     * keeps the current value, while age is always overwritten. The name is then sent to the view
     * and set as notename on every message that has content, and messages with a msgid are written
     * back through SosMsgManager.update. Request errors are ignored.
     */
    public void getBaseInfoById(long id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("MEID", String.valueOf(id));
        MyApplication.getInstance().getRequestManager()
                .getBaseInfoByEmergencyID(params,
                        new OkHttpClientManager.ResultCallback<BaseInfo>() {

                            @Override
                            public void onError(Request request, Exception e) {
                            }

                            @Override
                            public void onResponse(BaseInfo response) {
                                if (response != null
                                        && response.getErrorCode() == 0) {
                                    BaseInfo.Result result = response.getResult();
                                    if (result != null) {
                                        emergency
                                                .setAccountName(TextUtils
                                                        .isEmpty(result
                                                                .getAccountName()) ? emergency
                                                        .getAccountName()
                                                        : result
                                                        .getAccountName());
                                        emergency
                                                .setSex(TextUtils.isEmpty(result
                                                        .getSex()) ? emergency
                                                        .getSex() : result
                                                        .getSex());
                                        emergency.setAge(result.getAge());
                                        if (aidChatView != null) {
                                            aidChatView
                                                    .notifyAccountName(emergency
                                                            .getAccountName());
                                            for (SosMsg sosMsg : mMsgs) {
                                                if (sosMsg.getContent() != null) {
                                                    sosMsg.getContent()
                                                            .setNotename(
                                                                    emergency
                                                                            .getAccountName());
                                                }
                                                if (sosMsg.getMsgid() != null) {
                                                    SosMsgManager
                                                            .update(sosMsg);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
    }

    @Override
    public int getPosBySos(SosMsg sosMsg) {
        // Position of the message in mMsgs by equals, or -1 when the list is empty or the message
        // is absent.
        if (mMsgs.size() == 0) {
            return -1;
        }
        return mMsgs.indexOf(sosMsg);
    }

    @Override
    public SosMsg getNextPlayTask(SosMsg sosMsg) {
        // Returns the play task right after the given one, so voice playback can continue to the
        // next message. Example: with tasks a, b, c, passing b returns c; passing c gives pos 2,
        // and 3 > 2, so null. A message not in the list, or a null message, also gives null.
        if (sosMsg == null) {
            return null;
        }
        if (playTasks.size() == 0) {
            return null;
        }
        int pos = playTasks.indexOf(sosMsg);
        if (pos < 0) {
            return null;
        }
        if ((pos + 1) > (playTasks.size() - 1)) {
            return null;
        }
        // playTasks can change between the size check and get, since pushes append and refreshes
        // insert; an index that became invalid returns null instead of throwing.
        try {
            return playTasks.get(pos + 1);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void downloadMp4(final SosMsg sosMsg, final OnMp4DownloadListener listener) {

        // A file already at the message's local path is reported at once, before any request.
        // Otherwise the video is fetched into the app's video cache directory, and the listener
        // receives the path string from the response, or the request's exception on failure.
        String localPath = sosMsg.getMp4().getLocalPath();
        if (FileUtils.isExists(localPath)) {
            listener.onMp4DownloadSuccess(localPath);
            return;
        }
        // 下载 视频
        MyApplication.getInstance().getRequestManager()
                .getMp4(sosMsg.getMp4(), new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        listener.onMp4DownloadFailed(e);
                    }

                    @Override
                    public void onResponse(String response) {
                        listener.onMp4DownloadSuccess(response);
                    }
                }, FileUtils.getCacheFilePath("/mEmergency/videoCache/",aidChatActivity.getApplicationContext()));

    }

    /**
     * 判断是否可以加入播放任务
     *
     * @param sosMsg
     * @param docid
     * @return
     */
    public boolean isPushPlayTasks(SosMsg sosMsg, String docid) {
        // Decides which messages go to the play queue: voice or record messages whose sender
        // differs from the given doctor ID, compared as strings. Example: docid "7" with a message
        // from doctor 7 gives "7".equals("7"), so the doctor's own messages are rejected; a null
        // docid queues nothing.
        if (docid != null) {
            if (!docid.equals(String.valueOf(sosMsg.getDocid()))) {
                if ((sosMsg.getType() == SosMsgType.VOICE_MSG)
                        || (sosMsg.getType() == SosMsgType.RECORD_MSG)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getMsgFromServer(long meid, final String loadType, int num) {
        // Builds the request for one of three load types. Network recovery with messages loaded
        // sends start_msgid. Refresh sends end_msgid set to the first loaded msgid, plus num, to
        // get an older page. First load, and recovery with an empty list, send end_msgid -1 with
        // num.
        String docid = SharedPreferencesHelper.getInstance().getDocid();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("meid", String.valueOf(meid));
        params.put("docid", docid);
        String end_msgid = "-1";
        // Network recovery fetches everything after the last msgid this client has from the
        // server, not a fixed page; when every loaded message is unsent, that is every message.
        if (RequestType.NETEORK_REOVER_LOAD.equals(loadType) && (mMsgs.size() > 0)) {
            SosMsg lastMsg = findSuccessLastMsg();
            String start_msgid = lastMsg == null ? "0" : String.valueOf(lastMsg.getMsgid());
            params.put("start_msgid", start_msgid);
        } else {
            if (RequestType.REFRSH_LOAD.equals(loadType)) {
                end_msgid = String.valueOf(getFirstMsgId());
            }
            params.put("end_msgid", String.valueOf(end_msgid));
            params.put("num", String.valueOf(num));
        }
        MyApplication
                .getInstance()
                .getRequestManager()
                .getSosmsgList(params, loadType,
                        new OkHttpClientManager.ResultCallback<SosMsgList>() {

                            @Override
                            public void onError(Request request, Exception e) {
                                // When a refresh fails with messages on screen, the older page is
                                // read from the database instead, so pull-to-refresh still shows
                                // history. Every other failure only stops the refresh indicator
                                // through NETREQUEST_ERROR.
                                if (RequestType.REFRSH_LOAD.equals(loadType)) {
                                    if (mMsgs.size() > 0) {
                                        getMsgFromDB(emergency.getID(), MsgStatus.NUM_TO_READ,
                                                RequestType.REFRESH_LOAD_DB);
                                    } else {
                                        mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
                                    }
                                } else {
                                    mHandler.obtainMessage(NETREQUEST_ERROR).sendToTarget();
                                }
                            }

                            @Override
                            public void onResponse(SosMsgList response) {
                                // A null response, or one without data, goes to NETREQUEST_ERROR
                                // and only stops refreshing. Returned messages are marked SUCCESS
                                // and sorted by SosMsg's own ordering before they are merged.
                                if (response == null) {
                                    mHandler.obtainMessage(NETREQUEST_ERROR)
                                            .sendToTarget();
                                } else if (response.exist()) {
                                    // 如果包含数据,否则底部加载不做任何处理
                                    LinkedList<SosMsg> sosMsgs = response
                                            .getMsglst();
                                    for (SosMsg msg : sosMsgs) {
                                        msg.setStatus(MsgStatus.SUCCESS);
                                    }
                                    // 排序
                                    Collections.sort(sosMsgs);
                                    if (RequestType.REFRSH_LOAD
                                            .equals(loadType)) {
                                        // Refresh: the older page goes in front of mMsgs and its
                                        // voice messages go in front of playTasks, and the view
                                        // inserts itemNum rows from position 0.
                                        mMsgs.addAll(0, sosMsgs);
                                        refreshAddPlays(docid, sosMsgs);
                                        int itemNum = sosMsgs.size();
                                        mHandler.obtainMessage(NETREFRESH_LOAD,
                                                0, itemNum, loadType)
                                                .sendToTarget();
                                    } else if (RequestType.NETEORK_REOVER_LOAD
                                            .equals(loadType)) {
                                        // 网络恢复时数据处理
                                        int startPos = mMsgs.size();
                                        // Recovery: the new messages are appended, so the view
                                        // inserts itemNum rows starting at the old size. The
                                        // unread count is then set from the seqno of the newest
                                        // message that has a msgid.
                                        int itemNum = sosMsgs.size();
                                        netRecoverAddPlays(sosMsgs, docid);
                                        mMsgs.addAll(sosMsgs);
                                        UnReadMessagesManager.updateSingleMsgNum(mMsgs.get(0).getMeid(), findSuccessLastMsg().getSeqno());
                                        mHandler.obtainMessage(NETRECOVER_LOAD,
                                                startPos, itemNum, loadType)
                                                .sendToTarget();
                                    } else {
                                        /** 表示是否要刷新mMsgs **/
                                        boolean isRefrshView = true;
                                        // First load with database messages already shown: the
                                        // server's newest msgid decides the merge. If it is newer
                                        // than the newest local msgid, the list is replaced. If
                                        // they are equal, the list is kept only when every server
                                        // message is already present, and replaced otherwise. If
                                        // it is older, the list is kept. Example: local newest 120
                                        // and server newest 125 gives a replace; 120 and 120 with
                                        // all present skips the redraw.
                                        if (mMsgs.size() > 0) {
                                            SosMsg successMsg = findSuccessLastMsg();
                                            SosMsg serverlastMsg = sosMsgs
                                                    .get(sosMsgs.size() - 1);
                                            if (serverlastMsg.getMsgid() > successMsg
                                                    .getMsgid()) {
                                                repalceDbData(sosMsgs);
                                            } else if (serverlastMsg
                                                    .getMsgid().longValue() == successMsg
                                                    .getMsgid().longValue()) {
                                                if (isContainAll(sosMsgs)) {
                                                    isRefrshView = false;
                                                } else {
                                                    repalceDbData(sosMsgs);
                                                }
                                            } else {
                                                isRefrshView = false;
                                            }
                                        } else {
                                            // 第一次加载数据
                                            mMsgs.addAll(sosMsgs);
                                            // Nothing was shown yet, so the server page is
                                            // followed by the stored failed messages, and
                                            // failedList is reset to exactly those.
                                            List<SosMsg> soss = getFailedMsg();
                                            if (soss != null
                                                    && soss.size() != 0) {
                                                mMsgs.addAll(soss);
                                                failedList.clear();
                                                failedList.addAll(soss);// 添加到失败队列
                                            }
                                        }
                                        // 添加到语音播放任务
                                        firstAddPlays(docid);
                                        //更新消息数量
                                        UnReadMessagesManager.updateSingleMsgNum(mMsgs.get(0).getMeid(), findSuccessLastMsg().getSeqno());
                                        // After a first load with data, a read receipt is sent for
                                        // the newest confirmed message. When the merge kept the
                                        // list unchanged, no NETFISET_LOAD is posted, so the view
                                        // is neither redrawn nor told to stop refreshing from
                                        // here.
                                        sendReadNotifiyMsg();
                                        if (isRefrshView) {
                                            mHandler.obtainMessage(
                                                    NETFISET_LOAD, loadType)
                                                    .sendToTarget();
                                        }
                                    }
                                } else {
                                    mHandler.obtainMessage(NETREQUEST_ERROR)
                                            .sendToTarget();
                                }
                            }
                        });
    }

    /**
     * 网络恢复后的播放任务
     *
     * @param sosMsgs
     * @param docid
     */
    private void netRecoverAddPlays(LinkedList<SosMsg> sosMsgs, String docid) {
        // Appends other doctors' voice and record messages from a recovery page to the end of
        // playTasks in page order, without checking for entries already queued.
        if ((sosMsgs != null) && (sosMsgs.size() > 0)) {
            for (int i = 0; i < sosMsgs.size(); i++) {
                if (isPushPlayTasks(sosMsgs.get(i), docid)) {
                    playTasks.add(sosMsgs.get(i));
                }
            }
        }
    }

    /**
     * 第一次加载消息添加到播放任务
     *
     * @param docid
     */
    private void firstAddPlays(String docid) {
        // Rebuilds playTasks from the whole of mMsgs in list order, so it must run after mMsgs
        // holds the final merged list.
        playTasks.clear();
        if ((mMsgs != null) && (mMsgs.size() > 0)) {
            for (int i = 0; i < mMsgs.size(); i++) {
                if (isPushPlayTasks(mMsgs.get(i), docid)) {
                    playTasks.add(mMsgs.get(i));
                }
            }
        }
    }

    /**
     * mMsgs是否包括sosMsgs中所有数据
     *
     * @param sosMsgs
     * @return
     */
    public boolean isContainAll(List<SosMsg> sosMsgs) {
        // Answers whether a server page adds nothing new. Any REALTIME_MONITOR_MSG in the page
        // gives false at once, which makes the caller replace the list. Otherwise only local
        // messages with a msgid are compared, by equals, and with none of them the result is
        // false.
        boolean result = false;
        for (int index = 0; index < sosMsgs.size(); index++) {
            SosMsg serverSos = sosMsgs.get(index);
            if (serverSos.getType() == SosMsgType.REALTIME_MONITOR_MSG) {
                return result;
            }
        }
        List<SosMsg> successMsgs = new ArrayList<SosMsg>();
        for (int i = 0; i < mMsgs.size(); i++) {
            SosMsg sosMsg = mMsgs.get(i);
            if (sosMsg.getMsgid() != null) {
                successMsgs.add(sosMsg);
            }
        }
        if (successMsgs.size() != 0) {
            result = successMsgs.containsAll(sosMsgs);
        }
        return result;
    }

    /**
     * Discards everything in mMsgs, unsent local messages included, and rebuilds it as the server
     * page followed by this emergency's stored failed messages. failedList itself is not changed,
     * and playTasks is rebuilt afterwards by firstAddPlays.
     */
    private void repalceDbData(LinkedList<SosMsg> sosMsgs) {
        mMsgs.clear();
        mMsgs.addAll(sosMsgs);
        List<SosMsg> soss = getFailedMsg();
        if ((soss != null) && (soss.size() > 0)) {
            mMsgs.addAll(soss);
        }
    }

    @Override
    public List<SosMsg> getSosMsgList() {
        // Returns the live list, not a copy, so the view sees every change the model makes;
        // positions in view notifications are indexes into it.
        return mMsgs;
    }

    @Override
    public Long getFirstMsgId() {
        // -1 when nothing is loaded; otherwise the msgid of the oldest loaded message, which is
        // null if the server never confirmed that message.
        return mMsgs.size() == 0 ? Long.valueOf(-1L) : mMsgs.get(0).getMsgid();
    }

    @Override
    public void resendMsg(int position) {
        // Types 101, 102, 103, 104 and 119 are resent, each through its own send.
        switch (mMsgs.get(position).getType()) {
            case SosMsgType.TEXT_MSG:
                DataSender.getInstance().sendTxtMsg(mMsgs.get(position));
                break;
            case SosMsgType.PIC_MSG:
                DataSender.getInstance().sendPictureMsg(mMsgs.get(position));
                break;
            case SosMsgType.VOICE_MSG:
                DataSender.getInstance().sendVoiceMsg(mMsgs.get(position));
                break;
            case SosMsgType.VIDEO_MSG:
                DataSender.getInstance().sendMp4Msg(mMsgs.get(position));
                break;
            case SosMsgType.AT_MSG:
                DataSender.getInstance().sendAtMsg(mMsgs.get(position));
                break;
        }
        // The item is marked SENDING and redrawn; the send result later sets SUCCESS or FAILDED
        // through ON_RECEIVE_SEND_RESULT, which finds the item by equals.
        mMsgs.get(position).setStatus(MsgStatus.SENDING);
        aidChatView.notifyItemChanged(position);
    }


    @Override
    public void sendTxtMsg(int docId, long emergencyId, String text) {
        // New messages are appended unsent, without a msgid, and ON_RECEIVE_SEND_RESULT later
        // swaps the returned copy in at the same position. The insert is announced before the
        // input is cleared and the list scrolls to the end.
        SosMsg sosMsg = SosMsgCreator.getInstance().createTextSos(docId, emergencyId, text);
        DataSender.getInstance().sendTxtMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size() - 1);
        aidChatView.clearEditText();
        aidChatView.smoothScrollToPosition(mMsgs.size() - 1);
    }

    @Override
    public void pushVoiceTask(SosMsg sosMsg) {
        // Only shows a voice message handed over by the record server: it is appended and scrolled
        // to, but it is not sent from here and not added to playTasks.
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size() - 1);
        aidChatView.smoothScrollToPosition(mMsgs.size() - 1);
    }

    @Override
    public void sendVoiceMsg(int docId, long sosId, String mp3Url, int mp3Duration) {
        // The duration is passed to SosMsgCreator as a string; otherwise this follows the same
        // send, append and scroll path as text.
        SosMsg sosMsg = SosMsgCreator.getInstance().createVoiceMsg(docId, sosId, mp3Url, String.valueOf(mp3Duration));
        DataSender.getInstance().sendVoiceMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size() - 1);
        aidChatView.smoothScrollToPosition(mMsgs.size() - 1);
    }

    @Override
    public void sendPictureMsg(int docid, long sosid, String picurl, String width, String height) {
        // Picture dimensions arrive as strings. sendDataResult later copies this entry's local
        // picture path onto the server copy that replaces it.
        SosMsg sosMsg = SosMsgCreator.getInstance().createPicMsg(docid, sosid, picurl, width, height);
        DataSender.getInstance().sendPictureMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.notifyItemInserted(mMsgs.size() - 1);
        aidChatView.smoothScrollToPosition(mMsgs.size() - 1);
    }

    @Override
    public void sendSetFirstEcgMsg(int docId, long meId, long msgId, int pType, String pTime) {
        // Not added to mMsgs. The result is handled in sendDataResult, which sets the matched
        // message's content ptype to 1, saves it and shows a success hint.
        SosMsg sosMsg = SosMsgCreator.getInstance().createFirstEcgMsg(meId, docId, msgId, pType, pTime);
        DataSender.getInstance().sendFirstEcgMsg(sosMsg);
    }

    @Override
    public void sendWithdrawMsg(int docId, long sosId, long msgId) {
        // Not added to mMsgs; on success, mHandler puts the withdraw message in place of the
        // message with the same msgid.
        SosMsg sosMsg = SosMsgCreator.getInstance().createWithdrawMsg(docId, sosId, msgId);
        DataSender.getInstance().sendWithdrawMsg(sosMsg);
    }


    @Override
    public void sendAtMsg(int docId, long sosId, String text, List<Doctor> docList) {
        // Same path as text, but carrying the mentioned doctors; here the input is cleared before
        // the insert is announced.
        SosMsg sosMsg = SosMsgCreator.getInstance().createAtMsg(docId, sosId, text, docList);
        DataSender.getInstance().sendAtMsg(sosMsg);
        mMsgs.add(sosMsg);
        aidChatView.clearEditText();
        aidChatView.notifyItemInserted(mMsgs.size() - 1);
        aidChatView.smoothScrollToPosition(mMsgs.size() - 1);
    }

    @Override
    public void sendReadNotifiyMsg() {
        // Acknowledges reading up to the newest message with a msgid; nothing is sent when no
        // message has one. The stored doctor ID goes through Integer.parseInt, which throws
        // NumberFormatException if it is empty or not a number. Results of this message stop early
        // in sendDataResult.
        if (mMsgs != null && mMsgs.size() > 0) {
            SosMsg msg = findSuccessLastMsg();
            if (msg != null) {
                int docId = Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid());
                SosMsg sosMsg = SosMsgCreator.getInstance().createReadNotifition(docId, emergency.getID(), msg.getMsgid());
                DataSender.getInstance().sendMsgNotifiy(sosMsg);
            }
        }
    }

    @Override
    public void sendOneKeyNoticeMsg(long meId, int docId, String noteTip, String note) {
        // Not added locally. When its success result comes back, sendDataResult hides the activity
        // dialog and forwards it as a new message, which appends it to the chat.
        SosMsg sosMsg = SosMsgCreator.getInstance().createOneKeyNoticeMsg(meId, docId, noteTip, note);
        DataSender.getInstance().sendOneKeyNoticeMsg(sosMsg);
    }

    @Override
    public void sendDealOneKeyNoticeMsg(long meId, int docId, String noteId, String note) {
        SosMsg sosMsg = SosMsgCreator.getInstance().createDealOneKeyNoticeMsg(meId, docId, noteId, note);
        DataSender.getInstance().sendDealOneKeyNoticeMsg(sosMsg);
    }

    public SosMsg findSuccessLastMsg() {
        // Scans from the end for the newest message the server has confirmed, meaning one with a
        // msgid, and returns null when there is none. Example: msgids 5, 6 and then an unsent
        // message with null gives the message with 6.
        SosMsg sosMsg = null;
        for (int i = mMsgs.size() - 1; i >= 0; i--) {
            if (mMsgs.get(i).getMsgid() != null) {
                sosMsg = mMsgs.get(i);
                break;
            }
        }
        return sosMsg;
    }

    public SosMsg findSuccessLastSeqMsg() {
        // The same backward scan, keyed on seqno instead of msgid.
        SosMsg sosMsg = null;
        for (int i = mMsgs.size() - 1; i >= 0; i--) {
            if (mMsgs.get(i).getSeqno() != null) {
                sosMsg = mMsgs.get(i);
                break;
            }
        }
        return sosMsg;
    }

    @Override
    public void getMsgFromDB(Long emergencyId, int num, String loadType) {
        // Reads one page from the database. With an empty list it starts at the newest stored
        // msgid; otherwise it starts at the first loaded msgid, and the two queries differ only in
        // their last argument. A query exception leaves sosMsgs null, which counts as no data.
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        Long startId = 0l;
        List<SosMsg> sosMsgs = null;
        try {
            if (mMsgs.size() == 0) {
                startId = SosMsgManager.queryNewestSosMsgId(emergencyId);
                sosMsgs = SosMsgManager.querySosMsgsByLimitePosition(
                        emergencyId, startId, num, false);
            } else {
                startId = mMsgs.get(0).getMsgid();
                sosMsgs = SosMsgManager.querySosMsgsByLimitePosition(
                        emergencyId, startId, num, true);
            }
        } catch (Exception e) {
        }
        // A first load always starts from an empty list, even when the database returned nothing.
        if (RequestType.FIRST_LOAD_DB.equals(loadType)) {
            mMsgs.clear();
        }
        if ((sosMsgs != null) && (sosMsgs.size() > 0)) {
            // Next packet number for new messages, set only when the database returned messages.
            // It is 1 when no failed messages are stored, and otherwise one past the last stored
            // failed message's packetid (e.g. 4 gives 5), so new sends continue after the numbers
            // those rows already use.
            int failedSize = 1;// 下一个发送包序号
            Collections.reverse(sosMsgs);
            int itemCount = sosMsgs.size();
            if (RequestType.FIRST_LOAD_DB.equals(loadType)) {
                mMsgs.addAll(sosMsgs);
                List<SosMsg> soss = getFailedMsg();
                if (soss.size() > 0) {
                    failedSize += soss
                            .get(soss.size() - 1).getPacketid();
                    failedList.addAll(soss);// 添加到失败队列
                    mMsgs.addAll(soss);
                    itemCount += soss.size();
                }
                SosMsgCreator.getInstance().setPacketid(failedSize);
                // 添加到语音播放任务
                firstAddPlays(docid);
            }
            if (RequestType.REFRESH_LOAD_DB.equals(loadType)) {
                mMsgs.addAll(0, sosMsgs);
                // 添加到语音播放任务
                refreshAddPlays(docid, sosMsgs);
            }
            // For a first load, the count includes the appended failed messages, so the view
            // inserts the full first page; for a refresh, it is the page size inserted at 0.
            aidChatView.notifyDataSetChanged(0, itemCount, loadType);
        }
        // A first load that found nothing keeps the refresh indicator running until the server
        // answer stops it.
        if (((sosMsgs != null) && (sosMsgs.size() > 0))
                || (RequestType.REFRESH_LOAD_DB.equals(loadType))) {
            aidChatView.stopRefreshing();
        }
        // A first database load always chains into the first server load, so stored messages show
        // at once and the server page is merged in its callback.
        if (RequestType.FIRST_LOAD_DB.equals(loadType)) {
            getMsgFromServer(emergency.getID(), RequestType.FIRST_LOAD, MsgStatus.NUM_TO_READ);
        }
    }

    /**
     * Walks the page from its end and inserts each qualifying message at index 0, so the page
     * keeps its order ahead of the existing tasks. Example: page v1, v2 inserts v2 at 0 and then
     * v1 at 0, giving v1, v2 and then the older queue. A message already queued is skipped.
     */
    private void refreshAddPlays(String docid, List<SosMsg> sosMsgs) {
        if ((sosMsgs != null) && (sosMsgs.size() > 0)) {
            for (int i = sosMsgs.size() - 1; i >= 0; i--) {
                SosMsg sosMsg = sosMsgs.get(i);
                if (isPushPlayTasks(sosMsg, docid)) {
                    if (playTasks.size() > 0) {
                        if (!playTasks.contains(sosMsg)) {
                            playTasks.add(0, sosMsg);
                        }
                    } else {
                        playTasks.add(0, sosMsg);
                    }
                }
            }
        }
    }

    @Override
    public void clearData() {
        // Clears the three lists together, but only when mMsgs has entries; with an empty mMsgs,
        // failedList and playTasks are kept.
        if ((mMsgs != null) && (mMsgs.size() > 0)) {
            mMsgs.clear();
            failedList.clear();
            playTasks.clear();
        }
    }

    /**
     * Loads this emergency's stored failed rows and converts them back to SosMsg; a database
     * exception is printed, and null is handed to the conversion.
     */
    private List<SosMsg> getFailedMsg() {
        List<FailSosMsg> failSosMsgs = null;
        try {
            failSosMsgs = FailSosMsgManager
                    .queryAllFailSosMsgByMeId(emergency.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SosMsgCreator.getInstance().getSosMsgsByFailedLst(failSosMsgs);
    }

    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        // Only a push with error code 0 and data is used, and only its first message. Read-notify
        // pushes are dropped before any list, count or database change.
        if ((sosMsgList.getErrorCode() == 0) && (sosMsgList.exist())) {
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            if (sosMsg.getType() != SosMsgType.MSG_READ_NOTIFY) {

                if (sosMsg.getType() == SosMsgType.DATA_REVERT) {
                    // cmsgid names the earlier message whose monitor data URL is cleared below; it
                    // is matched against each entry's msgid.
                    final Long cmsgid = Long.valueOf(sosMsg.getContent().getCmsgid());
                    // The push arrives on the network thread; mMsgs and the view are touched on
                    // mHandler's thread, as every other change to them is.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SosMsg listItem : mMsgs) {
                                // An unsent local message has no msgid and never matches.
                                if (cmsgid.equals(listItem.getMsgid())) {
                                    listItem.getMonitor().setDataurl(null);
                                    int position = mMsgs.indexOf(listItem);
                                    aidChatView.notifyItemChanged(position);
                                    // The cleared URL is written back, so a later database load
                                    // shows the same state.
                                    SosMsgManager.update(listItem);
                                }
                            }
                        }
                    });
                }

                // Every other type goes to mHandler with the whole list. The unread count and the
                // database insert run here for any emergency, while mHandler changes the list only
                // for the one on screen.
                mHandler.obtainMessage(ON_RECEIVE_NEW_MSG, sosMsgList)
                        .sendToTarget();
                UnReadMessagesManager.updateSingleMsgNum(sosMsg.getMeid(), sosMsg.getSeqno());
                sosMsg.setStatus(MsgStatus.SUCCESS);
                SosMsgManager.insertSosMsg(sosMsg);
            }
        }
    }

    @Override
    public void sendDataResult(SosMsgList sosMsgList) {
        // A result whose error code makes the application log in again ends here, without reaching
        // mHandler.
        if (MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
            return;
        }
        if ((sosMsgList.getErrorCode() == 0) && (sosMsgList.exist())) {
            SosMsg sosMsg = sosMsgList.getMsglst().get(0);
            sosMsg.setStatus(MsgStatus.SUCCESS);
            // Read receipts need no list change and stop here.
            if (sosMsgList.getErrorCode() == 0 && sosMsg.getType() == SosMsgType.MSG_READ_NOTIFY) {
                return;
            }
            if (sosMsgList.getErrorCode() == 0 && sosMsg.getType() == SosMsgType.SET_FIRST_ECG) {
                // A result for a message that is not in the loaded list marks nothing.
                int ecgMsgPos = getPosition(sosMsg);
                SosMsg byModfiyFirstSosmsg = ecgMsgPos == -1 ? null : mMsgs.get(ecgMsgPos);
                if (byModfiyFirstSosmsg != null) {
                    if (byModfiyFirstSosmsg.getContent() == null) {
                        Content content = new Content();
                        // ptype 1 is set on the loaded copy of the message, creating its Content
                        // if missing, and that copy is saved.
                        content.setPtype(1);
                        byModfiyFirstSosmsg.setContent(content);
                    } else {
                        byModfiyFirstSosmsg.getContent().setPtype(1);
                    }

                    SosMsgManager.insertSosMsg(byModfiyFirstSosmsg);
                    ToastHint.getInstance().showHint("设置成功");
                }
                return;
            }
            // mHandler replaces the list entry with this server copy, so the local picture path is
            // first moved over from the entry it replaces.
            if (sosMsg.getType() == SosMsgType.PIC_MSG) {
                int picPos = getPosition(sosMsg);
                if (picPos != -1) {
                    SosMsg picSos = mMsgs.get(picPos);
                    sosMsg.getPicture().setLocalPath(picSos.getPicture().getLocalPath());
                }

            } else if (sosMsg.getType() == SosMsgType.VIDEO_MSG) {
                // Same for video: the local file and thumbnail paths move onto the server copy
                // when the matched entry is a video.
                int vedioPos = getPosition(sosMsg);
                if (vedioPos != -1) {
                    SosMsg vedioMsg = mMsgs.get(vedioPos);
                    if (vedioMsg.getType() == SosMsgType.VIDEO_MSG) {
                        sosMsg.getMp4().setLocalImgPath(vedioMsg.getMp4().getLocalImgPath());
                        sosMsg.getMp4().setLocalPath(vedioMsg.getMp4().getLocalPath());
                    }
                }
            } else if (sosMsg.getType() == SosMsgType.START_ONE_KEY_NOTICE || sosMsg.getType() == SosMsgType.DEALT_ONE_KEY_NOTICE || sosMsg.getType() == SosMsgType.LIKE_APOPLEXY) {
                // Results of the two notice types and LIKE_APOPLEXY hide the activity dialog; only
                // the two notice types are also forwarded as new messages, so they appear in the
                // chat.
                aidChatActivity.hideDialog();
                if (sosMsg.getType() == SosMsgType.START_ONE_KEY_NOTICE || sosMsg.getType() == SosMsgType.DEALT_ONE_KEY_NOTICE) {
                    mHandler.obtainMessage(ON_RECEIVE_NEW_MSG, sosMsgList)
                            .sendToTarget();
                }
            }

            // Successful results update the unread count with their seqno and are stored; picture
            // and video results are stored with their local paths attached.
            UnReadMessagesManager.updateSingleMsgNum(sosMsg.getMeid(), sosMsg.getSeqno());
            SosMsgManager.insertSosMsg(sosMsg);
        } else if (sosMsgList.getErrorCode() == 176) {
            // Errors 176 and 178 both show the server's error text; only 176 also hides the
            // activity dialog.
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());
            aidChatActivity.hideDialog();
        } else if (sosMsgList != null && sosMsgList.getErrorCode() == 178) {
            ToastHint.getInstance().showHint(sosMsgList.getErrorMsg());

        }
        // Every result not returned from above, failures included, goes to mHandler, which updates
        // the list item.
        mHandler.obtainMessage(ON_RECEIVE_SEND_RESULT, sosMsgList)
                .sendToTarget();
    }

    @Override
    public void deleteMsg(SosMsg sosMsg) {
        // The position is taken before removal, so the view removes the right row. The message
        // also leaves failedList, so the next saveFailedMsg drops its stored row; playTasks is not
        // touched.
        int position = getPosition(sosMsg);
        mMsgs.remove(sosMsg);
        failedList.remove(sosMsg);
        aidChatView.notifyItemRemoved(position);
    }

    /**
     * Index of the first entry equal to the message by SosMsg.equals, or -1; send results are
     * matched to their local copies this way.
     */
    private int getPosition(SosMsg sosMsg) {
        for (int i = 0; i < mMsgs.size(); i++) {
            if (sosMsg.equals(mMsgs.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds an entry by msgid value rather than by equals, skipping unsent entries, and returns -1
     * when no entry has that msgid; a withdraw result is placed over the message it withdraws this
     * way.
     */
    private int getWithdrawPosition(SosMsg sosMsg) {
        for (int i = 0; i < mMsgs.size(); i++) {
            SosMsg msg = mMsgs.get(i);
            if (msg.getMsgid() != null) {
                if (sosMsg.getMsgid().longValue() == mMsgs.get(i).getMsgid().longValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the model; every case here changes mMsgs or calls the view on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Refresh and recovery results: the view updates the item range passed in arg1 and
                // arg2 and stops refreshing.
                case NETRECOVER_LOAD:
                    aidChatView.notifyDataSetChanged(msg.arg1, msg.arg2, (String) msg.obj);
                    aidChatView.stopRefreshing();
                    break;
                case NETREFRESH_LOAD:
                    aidChatView.notifyDataSetChanged(msg.arg1, msg.arg2, (String) msg.obj);
                    aidChatView.stopRefreshing();
                    break;
                // Send result: ignored unless it belongs to this screen's emergency, and checked
                // again for re-login. On success, a matched message is replaced by the returned
                // copy marked SUCCESS, and it leaves the resend queue.
                case ON_RECEIVE_SEND_RESULT:
                    SosMsgList sosMsgList = (SosMsgList) msg.obj;
                    if ((sosMsgList.getMsglst() != null)
                            && (sosMsgList.getMsglst().size() != 0)) {
                        SosMsg sosMsg = sosMsgList.getMsglst().get(0);
                        if (sosMsg.getMeid().equals(emergency.getID())) {
                            if (!MyApplication.getInstance().reLogin(sosMsgList.getErrorCode())) {
                                if (sosMsgList.getErrorCode() == 0) {
                                    int position = getPosition(sosMsg);
                                    if (position != -1) {
                                        // A withdraw result goes where the withdrawn message sits,
                                        // found by msgid, and replaces it.
                                        if (SosMsgType.WITHDRAW_MSG == sosMsg.getType()) {
                                            int cancelPos = getWithdrawPosition(sosMsg);
                                            mMsgs.remove(cancelPos);
                                            sosMsg.setStatus(MsgStatus.SUCCESS);
                                            mMsgs.add(cancelPos, sosMsg);
                                            aidChatView.notifyItemChanged(position);
                                        } else {
                                            Log.e("sendSuccessFail", "send result type" + sosMsg.getType());
                                            mMsgs.remove(position);
                                            sosMsg.setStatus(MsgStatus.SUCCESS);
                                            mMsgs.add(position, sosMsg);
                                            aidChatView.notifyItemChanged(position);
                                            removeReSendSosMsg(sosMsg);
                                        }
                                    } else {
                                        // A successful result with no local copy, such as a notice
                                        // or an info change, is appended as a new message; the
                                        // info-change types also reload the patient details.
                                        if (sosMsg.getType() == SosMsgType.MODIFY_INFO
                                                || sosMsg.getType() == SosMsgType.CASE_COMMON_MODIFY) {
                                            getBaseInfoById(emergency.getID());
                                        }
                                        sosMsg.setStatus(MsgStatus.SUCCESS);
                                        mMsgs.add(sosMsg);
                                        aidChatView.notifyItemInserted(mMsgs.size() - 1);
                                        aidChatView.scrollToPosition(mMsgs.size() - 1);
                                    }
                                } else {
                                    // 判断是否由于不在该群组导致发送失败
                                    if (SosMsgType.WITHDRAW_MSG != sosMsg.getType()) {
                                        // Failed sends: withdraw failures change nothing, and
                                        // results with no local copy are ignored. A matched
                                        // message is marked FAILDED and queued for resend; the
                                        // off-group and emergency-ended codes first stop recording
                                        // or show the removal dialog.
                                        int position = getPosition(sosMsg);
                                        if (position != -1) {
                                            if (sosMsgList.getErrorCode() == MsgStatus.ERROR_CODE_OFFGROUP
                                                    || sosMsgList.getErrorCode() == MsgStatus.ERROR_CODE_SOSEND) {
                                                Log.e("sendFailed", "不在该群租了  ： " + sosMsgList.getErrorMsg());
                                                handleSendOffGroup(sosMsg);
                                            }
                                            mMsgs.remove(position);
                                            sosMsg.setStatus(MsgStatus.FAILDED);
                                            mMsgs.add(position, sosMsg);
                                            aidChatView.notifyItemChanged(position);
                                            handleSendFailed(sosMsg);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    break;
                case ON_RECEIVE_NEW_MSG:
                    // Pushed message: removal and end handling run first for any emergency, so an
                    // active recording or call on another emergency is stopped too. Only after
                    // that is the list updated, and only for this screen's emergency.
                    SosMsgList pushSosMsgList = (SosMsgList) msg.obj;
                    if ((pushSosMsgList.getMsglst() != null)
                            && (pushSosMsgList.getMsglst().size() != 0)) {
                        final SosMsg sos = pushSosMsgList.getMsglst().get(0);
                        if (pushSosMsgList.getErrorCode() == 0) {
                            // 判断是否包含我
                            if (isContianMe(sos)) {
                                // 不在当前群组
                                handleDeleteDocRecordAndAudio(sos);
                            } else if (sos.getType() == SosMsgType.END_EMERGENCY) {
                                handleEndDocRecordAndAudio(sos);
                            }
                        }
                        if (sos.getMeid().equals(emergency.getID())) {
                            if (!MyApplication.getInstance().reLogin(pushSosMsgList.getErrorCode())) {
                                if (pushSosMsgList.getErrorCode() == 0) {
                                    if (sos.getType() == SosMsgType.MODIFY_INFO
                                            || sos.getType() == SosMsgType.CASE_COMMON_MODIFY) {
                                        getBaseInfoById(emergency.getID());
                                    }
                                    sos.setStatus(MsgStatus.SUCCESS);
                                    if (mMsgs != null) {
                                        // A message not yet in the list is appended. Voice and
                                        // record messages also join playTasks once and go through
                                        // notifyVoiceMsg. Other types are inserted, and the list
                                        // scrolls to them only if the last row is visible, so
                                        // reading older messages is not interrupted.
                                        int indexPos = mMsgs.indexOf(sos);
                                        if (indexPos == -1) {
                                            mMsgs.add(sos);
                                            if (sos.getType() == SosMsgType.VOICE_MSG
                                                    || sos.getType() == SosMsgType.RECORD_MSG) {
                                                if (playTasks.size() > 0) {
                                                    if (!playTasks.contains(sos)) {
                                                        playTasks.add(sos);
                                                    }
                                                } else {
                                                    playTasks.add(sos);
                                                }
                                                aidChatView.notifyVoiceMsg(sos, mMsgs.size() - 1);
                                            } else {
                                                aidChatView.notifyItemInserted(mMsgs.size() - 1);
                                                if (aidChatView.getLastVisibility()) {
                                                    aidChatView.smoothScrollToPosition(mMsgs.size() - 1);
                                                }
                                            }

                                            if (sos.getType() == SosMsgType.AT_MSG) {
                                                sendReadNotifiyMsg(); //发送已读消息回执
                                            }


                                        } else {
                                            // A message already present changes only if it is a
                                            // withdraw: it takes the place of the earlier entry
                                            // and keeps that entry's submit time. Other repeats
                                            // are ignored.
                                            if (sos.getType() == SosMsgType.WITHDRAW_MSG) {
                                                SosMsg delMsg = mMsgs.remove(indexPos);
                                                sos.setMsgsubmitTime(delMsg.getMsgsubmitTime());
                                                mMsgs.add(indexPos, sos);
                                                aidChatView.notifyItemChanged(indexPos);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    break;
                // Failed or empty loads only stop the refresh indicator.
                case NETREQUEST_ERROR:
                    aidChatView.stopRefreshing();
                    break;
                // First server load: the whole list is redrawn, and refreshing stops.
                case NETFISET_LOAD:
                    aidChatView.notifyDataSetChanged(0, mMsgs.size(), (String) msg.obj);
                    aidChatView.stopRefreshing();
                    break;
            }
        }
    };
}
