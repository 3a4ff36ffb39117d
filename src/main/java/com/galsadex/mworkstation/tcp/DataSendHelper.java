/*
 * Sends messages to a server over a TCP packet channel, and logs in first whenever no session is
 * marked active. Callers hand XML bytes to sendDataToServer. While logged out, the message is put
 * in a bounded queue and a login packet is sent. A successful login response drains that queue
 * through sendDataPacket. Packets go out through an EmergencySockPacketTransmitter, which reports
 * back through onPacketSent and onPacketReceived, and replies are typed and dispatched by
 * msgDispense. Results and errors reach registered SendDataListeners as a SosMsgList, while
 * isDataLogin, the queue and the tracked sosMsg are state shared across all these paths.
 */
package com.galsadex.mworkstation.tcp;

import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.utils.DeviceUuidUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Used as a single shared instance from getInstance. It implements EmergencyPacketRequester so the
 * transmitter can report send and receive outcomes back to this object.
 */
public class DataSendHelper implements EmergencyPacketRequester {
    private static final String Tag = "DataSendHelper";
    private static final String TAG = "reciveXml";
    /**
     * Values written into the packet_type header field; msgDispense switches on the same values
     * when reading replies.
     */
    private static final int PACKET_TYPE_HEARTBEAT = 17;
    private static final int PACKET_TYPE_DATA_LOGIN = 19;
    private static final int PACKET_TYPE_DATA = 18;
    /**
     * Codes read from the reply's error_code field by checkErrorCode, where SUCCESS (0) is the
     * only value treated as success.
     */
    public static final int SUCCESS = 0;
    public static final int ErrorCode_UserName = 1;
    public static final int ErrorCode_Password = 2;
    public static final int ErrorCode_Data = 3;
    public static final int ErrorCode_Dropline = 4;
    public static final int ErrorCode_Web = 5;
    public static final int ErrorCode_Packet = 6;
    public static final int ErrorCode_Busy = 7;
    public static final int ErrorCode_Login = 8;
    public static final int ErrorCode_PacketType = 9;
    public static final int ErrorCode_PacketVerSion = 10;
    private static DataSendHelper mInstance = null;
    /**
     * Capacity of the pending-message queue; offer on a full LinkedBlockingQueue returns false and
     * that message is not kept.
     */
    private static final int MAX_BLOKNUM = 1000;
    private TCPCommunicationService tcp = null;
    private EmergencySockPacketTransmitter dataSender;
    /**
     * Header objects are built once in onCreat and reused for every packet of their kind, so
     * packing a new packet replaces the previous contents.
     */
    private EmergencyMessageHeader loginheadHeader = null;
    private EmergencyMessageHeader loginheadRspHeader = null;
    private String mUsername;
    private String mDocid;
    private String mPwd;
    /**
     * Starts at 0 and is incremented once per login packet sent.
     */
    private int mLoginPacketID;
    private EmergencyMessageHeader dataHeader = null;
    private EmergencyMessageHeader dataRspHeader = null;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat dataFormat;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat dataRspFormat;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginFormat;
    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginRspFormat;
    private List<SendDataListener> mSendDataListeners;
    private String deviceUuid;
    /**
     * Set true only by a successful login reply; cleared by resetData and by empty input, and
     * replaced by the socket probe result in checkConnect.
     */
    private boolean isDataLogin = false;
    SosMsgList sosMsgList = null;
    private boolean is2File = true;
    private CheckSocketPacket checkSocketPacket;
    /**
     * Time of the previous checkConnect call in milliseconds; 0 until the first call.
     */
    private long sendTime;
    /**
     * Messages waiting for a login to complete; they are re-serialized and sent by sendCacheMsg.
     */
    private LinkedBlockingQueue<SosMsg> queue;
    private Gson mGson;
    /**
     * Message attached to error reports raised from the transmitter callbacks and from
     * checkErrorCode.
     */
    private SosMsg sosMsg;

    /**
     * After this, error reports carry no message, because dataErrorMsg leaves the list empty when
     * given null.
     */
    public void resetMsg() {
        this.sosMsg = null;
    }

    private DataSendHelper() {
        this.onCreat();
    }

    /**
     * Creates the instance on first use; the lock is the DataSender class object, the same monitor
     * DataSender.getInstance uses.
     */
    public static DataSendHelper getInstance() {
        if (mInstance == null) {
            synchronized (DataSender.class) {
                if (mInstance == null) {
                    mInstance = new DataSendHelper();
                }
            }
        }

        return mInstance;
    }

    public void setTcp(TCPCommunicationService tcp) {
        this.tcp = tcp;
    }

    private void onCreat() {
        this.deviceUuid = (new DeviceUuidUtil(MyApplication.getInstance().getApplicationContext())).getDeviceUuid();
        this.mGson = new Gson();
        this.mSendDataListeners = new ArrayList();
        this.queue = new LinkedBlockingQueue(MAX_BLOKNUM);
        this.loginFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_user_login");
        this.loginheadHeader = new EmergencyMessageHeader(this.loginFormat);
        this.loginRspFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_user_login");
        this.loginheadRspHeader = new EmergencyMessageHeader(this.loginRspFormat);
        this.dataSender = new EmergencySockPacketTransmitter();
        // Registration happens before initsendTask, so this object is the requester from the first
        // send task onward.
        this.dataSender.registerRequester(this);
        this.dataSender.initsendTask();
        this.dataFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_send_data");
        this.dataHeader = new EmergencyMessageHeader(this.dataFormat);
        this.dataRspFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_data");
        this.dataRspHeader = new EmergencyMessageHeader(this.dataRspFormat);
        this.checkSocketPacket = new CheckSocketPacket();
    }

    /**
     * Either queues the message and logs in, or sends at once. Example: while logged out,
     * re-sending packet id 7 first removes any queued entry with id 7 or with status -1, then
     * queues the message, so only one entry for id 7 waits for the login reply.
     */
    public void sendDataToServer(byte[] xmldata, SosMsg sosMsg) {
        // Only these six type values replace the tracked message; any other type leaves the
        // previous one in place for later error reports.
        if (sosMsg != null && (102 == sosMsg.getType() || 101 == sosMsg.getType() || 103 == sosMsg.getType() || 113 == sosMsg.getType() || 119 == sosMsg.getType() || 104 == sosMsg.getType())) {
            this.sosMsg = sosMsg;
        }

        // Runs before the isDataLogin check because the socket probe can turn that flag off.
        this.checkConnect();
        if (xmldata != null && xmldata.length != 0) {
            byte[] sendData = new byte[xmldata.length];
            System.arraycopy(xmldata, 0, sendData, 0, xmldata.length);
            if (!this.isDataLogin) {
                this.deleteFailMsgCache(sosMsg);
                // The SosMsg itself is queued, not the bytes; sendCacheMsg serializes it again
                // with XmlProxy.
                this.queue.offer(sosMsg);
                this.login(sosMsg);
            } else {
                this.sendDataPacket(sendData, sosMsg.getPacketid());
            }
        } else {
            // Null or empty data reports code 3 and drops the session flag without resetting the
            // transmitter.
            this.dataErrorMsg(3, "当前网络不通,请稍候重试!", sosMsg);
            this.isDataLogin = false;
        }

    }


    /**
     * Removes entries whose status is -1 or whose packet id matches the given message; a null
     * argument removes nothing. The LinkedBlockingQueue iterator is weakly consistent, so removing
     * through the queue while iterating does not throw.
     */
    public void deleteFailMsgCache(SosMsg sosMsg) {
        Iterator iterator = this.queue.iterator();

        while (iterator.hasNext()) {
            SosMsg q = (SosMsg) iterator.next();
            if (sosMsg != null && q != null && (q.getStatus() == -1 || sosMsg.getPacketid() == q.getPacketid())) {
                this.queue.remove(q);
            }
        }
    }

    /**
     * Probes only when more than 30000 ms have passed since the previous call. The first call, or
     * any call inside the window, just records the time. Example: calls 39000 ms apart trigger a
     * probe whose result becomes isDataLogin, while calls 10000 ms apart do not. The window is
     * measured from the last call, not the last probe.
     */
    public void checkConnect() {
        long now = System.currentTimeMillis();
        if (this.sendTime != 0L && now - this.sendTime > 30000L) {
            byte[] checkPacket = this.checkSocketPacket.getCheckPacket(this.mDocid);
            this.isDataLogin = this.dataSender.socketSurvival(checkPacket);
        }

        this.sendTime = now;
    }

    /**
     * Returns false and starts a login when logged out; the data is not queued here. It also
     * returns false for empty data, and returns true once the packet is handed to the transmitter,
     * not when the server acknowledges it.
     */
    public boolean sendDataPacket(byte[] xmldata, int packetID) {
        if (!this.isDataLogin) {
            this.login(this.sosMsg);
            return false;
        } else {
            if (xmldata == null || xmldata.length <= 0) {
                this.dataErrorMsg(3, "数据上传未成功,请重试 ", this.sosMsg);
                return false;
            }

            // The generic step writes the heartbeat type and packet id 0, so both fields are
            // packed again with the data values.
            this.packGenericHeaderFields(this.dataHeader, true);
            this.dataHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_DATA);
            this.dataHeader.packField("emergency.header.field.packet_id", packetID);
            this.dataHeader.packField("emergency.header.field.xml_data_length", xmldata.length);
            this.dataHeader.packField("emergency.header.field.xml_data", xmldata);
            // Packed after the XML payload so the length taken from getLength covers every field,
            // minus 2.
            this.dataHeader.packField("emergency.header.field.package_length", this.dataHeader.getLength() - 2);
            this.dataSender.sendPacket(this.dataHeader.getBytes());
        }
        return true;
    }

    /**
     * Clears the packet and writes the fields shared by all packet kinds. The flag controls only
     * the device token. The docid is written whenever it exists, reloading it from preferences if
     * it is null. Exceptions such as encoding errors go to log2File, which does nothing in this
     * class.
     */
    private void packGenericHeaderFields(EmergencyMessageHeader packet, boolean withDocid) {
        try {
            packet.clear();
            packet.packField("emergency.header.field.identifier", 31399);
            // Placeholder of 0; senders pack the real length last.
            packet.packField("emergency.header.field.package_length", 0);
            packet.packField("emergency.header.field.version", 1);
            packet.packField("emergency.header.field.unused ", 0);
            packet.packField("emergency.header.field.packet_type", PACKET_TYPE_HEARTBEAT);
            packet.packField("emergency.header.field.packet_id", 0);
            byte[] tokenBuf;
            if (withDocid) {
                tokenBuf = this.deviceUuid.getBytes("UTF-8");
                packet.packField("emergency.header.field.deviceToken_length", tokenBuf.length);
                packet.packField("emergency.header.field.deviceToken", tokenBuf);
            }

            if (this.mDocid == null) {
                getUser();
            }

            if (this.mDocid != null) {
                tokenBuf = this.mDocid.getBytes("UTF-8");
                packet.packField("emergency.header.field.docid_length", tokenBuf.length);
                packet.packField("emergency.header.field.docid", tokenBuf);
            }
        } catch (Exception e) {
            this.log2File("DataSendHelper", "sendLoginPacket", e);
        }

    }

    protected void log2File(String classTag, String info, Exception e) {
    }

    /**
     * getUser reloads the credentials and returns the preference login flag. Both branches reset
     * the transmitter, but only the true branch sends a login packet.
     */
    public void login(SosMsg sosMsg) {
        if (this.getUser()) {
            this.resetData();
            this.sendLoginPacket();
        } else {
            this.dataErrorMsg(3, "当前网络不通,请稍候重试!", sosMsg);
            this.resetData();
        }

    }

    /**
     * Packet ids count up from 0: the first login uses 0 and the next uses 1. Any exception is
     * swallowed, so no error reaches listeners from here.
     */
    public void sendLoginPacket() {
        try {
            this.packGenericHeaderFields(this.loginheadHeader, true);
            this.loginheadHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_DATA_LOGIN);
            this.loginheadHeader.packField("emergency.header.field.packet_id", this.mLoginPacketID++);
            if (this.mUsername == null || this.mPwd == null) {
                this.getUser();
            }

            byte[] fieldBytes;
            if (this.mUsername != null) {
                fieldBytes = this.mUsername.getBytes("UTF-8");
                this.loginheadHeader.packField("emergency.header.field.username_length", fieldBytes.length);
                this.loginheadHeader.packField("emergency.header.field.username", fieldBytes);
            }

            if (this.mPwd != null) {
                fieldBytes = this.mPwd.getBytes("UTF-8");
                this.loginheadHeader.packField("emergency.header.field.password_md5_digest", fieldBytes);
                this.loginheadHeader.packField("emergency.header.field.password_MD5_digest_length", fieldBytes.length);
            }

            // Written after username and password so the length covers them.
            this.loginheadHeader.packField("emergency.header.field.package_length", this.loginheadHeader.getLength() - 2);
            this.dataSender.sendPacket(this.loginheadHeader.getBytes());
        } catch (Exception e) {
        }

    }

    /**
     * On success the transmitter is asked to receive the reply with arguments 30000 and true. On
     * failure the session resets and listeners get code 3 with the tracked message.
     */
    @Override
    public void onPacketSent(int status) {
        if (status != EmergencyPacketRequester.PACKET_TRANSMIT_SUCCESS) {
            this.resetData();
            this.dataErrorMsg(3, "网络连接错误，请稍后重试", this.sosMsg);
        } else {
            this.dataSender.receivePacket(30000, true);
        }

    }

    /**
     * Every reply is first loaded into the login response header, because msgDispense reads the
     * packet type from it. On failure the transmitter thread and session are reset, and an error
     * is reported only while messages are still queued.
     */
    @Override
    public void onPacketReceived(int status, byte[] packet) {
        if (status == EmergencyPacketRequester.PACKET_TRANSMIT_SUCCESS && packet != null) {
            this.loginheadRspHeader.setBytes(packet);
            this.msgDispense(this.loginheadRspHeader, packet);
        } else {
            this.dataSender.resetThread();
            this.resetData();
            if (this.queue.size() > 0) {
                this.dataErrorMsg(3, "网络连接错误，请稍后重试！", this.sosMsg);
            }
        }

    }

    public void dataErrorMsg(int errorCode, String errMsg, SosMsg sosMsg) {
        SosMsgList rtn = new SosMsgList();
        rtn.setErrorCode(errorCode);
        rtn.setErrorMsg(errMsg);
        if (sosMsg != null) {
            rtn.getMsglst().add(sosMsg);
        }

        this.notifySendPacketResult(rtn);
    }

    /**
     * Reads the type from the loginheadRspHeader field, which onPacketReceived has just filled
     * with this packet. Data replies (18) are parsed again with the data response format, login
     * replies (19) keep the login header, and any other type is ignored.
     */
    public void msgDispense(EmergencyMessageHeader loginheadRspHeader, byte[] packet) {
        int type = this.loginheadRspHeader.getIntField("emergency.header.field.packet_type");
        switch (type) {
            case PACKET_TYPE_DATA:
                this.dataRspHeader.clear();
                this.dataRspHeader.setBytes(packet);
                this.receiveDataRspFromServer(this.dataRspHeader);
                break;
            case PACKET_TYPE_DATA_LOGIN:
                this.receiveDataLoginRspFromServer(this.loginheadRspHeader);
        }

    }

    /**
     * checkErrorCode has already reported any error to listeners, so the failure branch only
     * resets the session.
     */
    private void receiveDataLoginRspFromServer(EmergencyMessageHeader dataRspHeader) {
        boolean isOk = this.checkErrorCode(dataRspHeader);
        if (isOk) {
            this.isDataLogin = true;
            this.sendCacheMsg();
        } else {
            this.resetData();
        }

    }

    /**
     * Synchronized so only one drain runs at a time; it polls until the queue is empty and sends
     * each message under its own packet id, with bytes in the platform default charset.
     */
    public synchronized void sendCacheMsg() {
        if (this.queue != null && this.queue.size() > 0) {
            while (true) {
                SosMsg sosMsg;
                if ((sosMsg = this.queue.poll()) == null) {
                    return;
                }

                XmlProxy xmlProxy = XmlProxy.getInstance();
                String sosMsgData = xmlProxy.msgSerealizeXml(sosMsg);
                byte[] sosByte = sosMsgData.getBytes();
                this.sendDataPacket(sosByte, sosMsg.getPacketid());
            }
        }

    }

    /**
     * The error_description field carries JSON that Gson turns into a SosMsgList. Listeners get
     * that list when its code is 0 and exist() is true. Otherwise they get the list's code and
     * message, with the tracked message attached. An empty description, or a non-zero reply code,
     * reports nothing here beyond checkErrorCode.
     */
    private void receiveDataRspFromServer(EmergencyMessageHeader dataRspHeader) {
        try {
            if (this.checkErrorCode(dataRspHeader)) {
                byte[] sosmsg = dataRspHeader.getByteArrayField("emergency.header.field.error_description");
                int packetID = dataRspHeader.getIntField("emergency.header.field.packet_id");
                if (sosmsg != null && sosmsg.length > 0) {
                    ViseLog.e(new String(sosmsg, "UTF-8"));
                    String data = new String(sosmsg, "UTf-8");

                    try {
                        this.sosMsgList = this.mGson.fromJson(data, SosMsgList.class);
                    } catch (Exception parseError) {
                        this.sosMsgList = null;
                        throw parseError;
                    }

                    // Stamps the first message with the reply's packet id, tying it to the request
                    // sent under that id.
                    if (this.sosMsgList.exist()) {
                        this.sosMsgList.getMsglst().get(0).setPacketid(packetID);
                    }

                    if (this.sosMsgList.getErrorCode().intValue() == 0 && this.sosMsgList.exist()) {
                        this.notifySendPacketResult(this.sosMsgList);
                    } else {
                        this.dataErrorMsg(this.sosMsgList.getErrorCode(), this.sosMsgList.getErrorMsg(), this.sosMsg);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing failed, sosMsgList is null here and only the exception is logged.
            Log.e("getSocketData", "helper 发送录音结果报异常 ：  " + e.toString() + "  code : " + (this.sosMsgList == null ? null : this.sosMsgList.getErrorCode()) + "  msg : " + (this.sosMsgList == null ? null : this.sosMsgList.getErrorMsg()));
            // In the catch path only a parsed list with error code 109 reaches listeners; every
            // other failure is only logged.
            if (this.sosMsgList != null && this.sosMsgList.getErrorCode().intValue() == 109) {
                this.dataErrorMsg(this.sosMsgList.getErrorCode(), this.sosMsgList.getErrorMsg(), this.sosMsg);
            }
        }

    }

    /**
     * Copies the list under the lock and calls listeners outside it, so a listener may register or
     * unregister during its callback.
     */
    public void notifySendPacketResult(SosMsgList sosMsgList) {
        SendDataListener[] listeners;
        synchronized (this.mSendDataListeners) {
            listeners = new SendDataListener[this.mSendDataListeners.size()];
            this.mSendDataListeners.toArray(listeners);
        }

        for (SendDataListener l : listeners) {
            l.sendDataResult(sosMsgList);
        }

    }

    /**
     * Null and already-registered listeners are ignored, so each listener is called once per
     * result.
     */
    public void registerSendDataListener(SendDataListener l) {
        if (l != null && !this.mSendDataListeners.contains(l)) {
            synchronized (this.mSendDataListeners) {
                this.mSendDataListeners.add(l);
            }
        }

    }

    public void unregisterSendDataListener(SendDataListener l) {
        if (l != null && this.mSendDataListeners.contains(l)) {
            synchronized (this.mSendDataListeners) {
                this.mSendDataListeners.remove(l);
            }
        }

    }

    /**
     * Reports the error to listeners and returns true only for code 0; an unknown non-zero code
     * returns false with no report. Codes 6, 8, 9 and 10 also start a new login. Codes 6, 7, 9 and
     * 10 are reported as 3. Example: code 8 runs login(null) first, then listeners receive code 4.
     */
    public boolean checkErrorCode(EmergencyMessageHeader dataRspHeader) {
        int errorCode = dataRspHeader.getIntField("emergency.header.field.error_code");
        String errMsg = null;
        switch (errorCode) {
            case ErrorCode_UserName:
                errMsg = "用户名不存在";
                this.dataErrorMsg(ErrorCode_UserName, errMsg, this.sosMsg);
                break;
            case ErrorCode_Password:
                errMsg = " 密码错误";
                this.dataErrorMsg(ErrorCode_Password, errMsg, this.sosMsg);
                break;
            case ErrorCode_Data:
                errMsg = " 数据上传失败 ";
                this.dataErrorMsg(ErrorCode_Data, errMsg, this.sosMsg);
                break;
            case ErrorCode_Dropline:
                this.log2File("ErrorCode_Dropline", "掉线");
                errMsg = " 请重新登录";
                this.dataErrorMsg(ErrorCode_Dropline, errMsg, this.sosMsg);
                break;
            case ErrorCode_Web:
                errMsg = " WebService调用失败";
                this.dataErrorMsg(ErrorCode_Web, errMsg, this.sosMsg);
                break;
            // Clearing the queue discards every pending message before the session is reset and a
            // login is sent with no message attached.
            case ErrorCode_Packet:
                this.dataErrorMsg(3, "数据上传未成功,请重试 ", this.sosMsg);
                this.queue.clear();
                this.resetData();
                this.login(null);
                break;
            case ErrorCode_Busy:
                errMsg = " 服务器忙，传输失败（包含数据库操作失败";
                this.dataErrorMsg(3, errMsg, this.sosMsg);
                break;
            case ErrorCode_Login:
                this.login(null);
                errMsg = "用户未登录";
                this.log2File("Data", errMsg);
                errMsg = " 请重新登录";
                this.dataErrorMsg(ErrorCode_Dropline, errMsg, this.sosMsg);
                break;
            case ErrorCode_PacketType:
                this.login(null);
                errMsg = "数据包类型错误";
                this.log2File("Data", errMsg);
                errMsg = " 数据包类型错误 ";
                this.dataErrorMsg(3, errMsg, this.sosMsg);
                break;
            case ErrorCode_PacketVerSion:
                this.login(null);
                errMsg = "数据包版本错误";
                this.log2File("Data", errMsg);
                errMsg = "数据包版本错误 ";
                this.dataErrorMsg(3, errMsg, this.sosMsg);
        }

        return errorCode == SUCCESS;
    }

    protected void log2File(String classTag, String info) {
    }

    /**
     * Reloads all three fields on each call, so null values in preferences overwrite cached ones.
     * The result is the preference login flag, not whether the fields were found.
     */
    private boolean getUser() {
        this.mUsername = SharedPreferencesHelper.getInstance().getDocName();
        this.mPwd = SharedPreferencesHelper.getInstance().getPassword();
        this.mDocid = SharedPreferencesHelper.getInstance().getDocid();
        return SharedPreferencesHelper.getInstance().isLogin();
    }

    /**
     * Leaves the queue and the tracked message untouched; only the session flag and transmitter
     * are reset.
     */
    public void resetData() {
        this.isDataLogin = false;
        this.dataSender.reset();
    }

    /**
     * Receives success lists and error lists alike; error lists built by dataErrorMsg hold at most
     * one message.
     */
    public interface SendDataListener {
        void sendDataResult(SosMsgList sosMsgList);
    }
}
