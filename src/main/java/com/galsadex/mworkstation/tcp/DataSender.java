/*
 * Single shared entry point for sending chat and video messages through one MsgSender. Most send
 * methods hand the SosMsg to MsgSender.sendSosMsgData unchanged, while sendRecordMsg also passes
 * raw recording bytes. Video ring messages are first turned into a JSON string by msgWhatType and
 * appendString, then sent as bytes together with the message type. login and logout are passed to
 * the same MsgSender.
 */
package com.galsadex.mworkstation.tcp;

import android.util.Log;

import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.VideoMsg;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSender {
    private static DataSender mInstance;
    private MsgSender msgSender;

    private DataSender() {
        msgSender = new MsgSender();
    }

    /**
     * Created on first use under the DataSender class lock, the same monitor
     * DataSendHelper.getInstance uses.
     */
    public static DataSender getInstance() {
        if (mInstance == null) {
            synchronized (DataSender.class) {
                if (mInstance == null) {
                    mInstance = new DataSender();
                }
            }
        }

        return mInstance;
    }

    public void sendTxtMsg(SosMsg sosMsg) {

        Log.e("pansend", "发送文本 ： " + sosMsg.getDocid());
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendRecordMsg(byte[] sosRecord, SosMsg sosMsg) {
        msgSender.sendRecordMsg(sosRecord, sosMsg);
    }

    public void sendVoiceMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendPictureMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendAddDocMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendDelDocMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendCommonMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendDataDevices(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendAtMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendMsgNotifiy(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendWithdrawMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendOneKeyNoticeMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendDealOneKeyNoticeMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendMp4Msg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void sendFirstEcgMsg(SosMsg sosMsg) {
        msgSender.sendSosMsgData(sosMsg);
    }

    public void login() {
        msgSender.login();
    }

    public void logout() {
        msgSender.logout();
    }

    /**
     * A null message is ignored; the JSON string is converted with the platform default charset.
     */
    public void sendRingData(VideoMsg msg) {
        if (msg != null) {
            String s = msgWhatType(msg);

            byte[] bytes = s.getBytes();

            msgSender.sendVideoRingData(bytes, msg.getType());

        }
    }

    /**
     * Types 1, 3 and 5 carry docid, type, roomid and doclst. Type 2 puts reply and replytext into
     * the object before the same fields. Type 4 adds leavedoc and has no doclst. Any other type
     * returns null. A JSONException in type 2 or 4 is printed, and the remaining fields are still
     * serialized.
     */
    public String msgWhatType(VideoMsg msg) {
        JSONObject jsonObject;
        String s = null;
        switch (msg.getType()) {
            case 1:
            case 3:
            case 5:

                jsonObject = new JSONObject();
                s = appendString(jsonObject, msg);
                Log.e("videodata", "send==" + s);
                break;

            case 2:
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("reply", msg.getReply());
                    jsonObject.put("replytext", msg.getReplytext());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                s = appendString(jsonObject, msg);
                Log.e("videodata", "send==" + s);
                break;

            case 4:

                jsonObject = new JSONObject();

                try {
                    jsonObject.put("docid", msg.getDocid());
                    jsonObject.put("type", msg.getType());
                    jsonObject.put("roomid", msg.getRoomid());
                    jsonObject.put("leavedoc", msg.getLeavedoc());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("videodata", "send==" + jsonObject.toString());
                s = jsonObject.toString();
                break;
            default:
                break;
        }

        return s;
    }

    /**
     * Builds the doclst array by hand after the JSONObject fields. Example: doclst [3, 8] turns
     * the object's text ending in '}' into one ending in ,"doclst":[3,8]}. An empty list yields
     * "doclst":[]. Any exception, including a null doclst, returns the empty string.
     */
    public String appendString(JSONObject jsonObject, VideoMsg msg) {
        String s = "";
        try {
            jsonObject.put("docid", msg.getDocid());
            jsonObject.put("type", msg.getType());
            jsonObject.put("roomid", msg.getRoomid());

            // JSONObject.toString() ends with '}', which is removed so the array lands inside the
            // same object.
            StringBuilder stringBuilder = new StringBuilder(jsonObject.toString());
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append(",\"doclst\":[");

            for (Integer doc : msg.getDoclst()) {
                stringBuilder.append(doc);
                stringBuilder.append(",");
            }
            // drop the trailing comma, but keep the '[' of an empty list
            if (stringBuilder.charAt(stringBuilder.length() - 1) == ',') {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            stringBuilder.append("]}");
            s = stringBuilder.toString();
        } catch (Exception e) {
        }
        return s;
    }
}
