/*
 * Builds the XML request body for submitting an emergency ("Sos") chat message. msgSerealizeXml
 * writes a fixed APP/Method/meid/docid/type header, then a dataset element whose children depend
 * on the message type. Media files are read from disk and embedded as Base64 through
 * file2StrByBase64. getDocIds joins doctor lists into comma-separated ids, and escapeXml is
 * applied to free-text fields such as text, notes and the QR payload. The class is a lazily
 * created singleton with no mutable state besides the instance itself, so one instance serves
 * every caller.
 */
package com.galsadex.mworkstation.tcp;

import android.util.Base64;

import com.galsadex.mworkstation.config.SosMsgType;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.vise.log.ViseLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 生成Sos消息的xml格式
 */

public class XmlProxy {


    private XmlProxy() {
    }

    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked check of getInstance
     * also sees a fully constructed object.
     */
    private static volatile XmlProxy proxy;

    /**
     * Double-checked locking: the first null check skips locking once the instance exists, and the
     * second, inside the lock, keeps two racing threads from each creating one. The lock is the
     * SosMsgCreator class object, so it is shared with any other code that synchronizes on that
     * class.
     */
    public static XmlProxy getInstance() {
        if (proxy == null) {
            synchronized (SosMsgCreator.class) {
                if (proxy == null)
                    proxy = new XmlProxy();
            }
        }
        return proxy;
    }




    /**
     * Header values meid, docid and type are written as they are, while text fields go through
     * escapeXml. A type matching no case still yields a complete document with an empty dataset
     * element. For example, a text message whose text is a<b gets
     * <dataset><txt>a&lt;b</txt></dataset> before the closing APP tag.
     */
    public String msgSerealizeXml(SosMsg sosMsg) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<APP>");
        buffer.append("<Method>SubmitEmergencyMsg</Method>");
        buffer.append("<meid>" + sosMsg.getMeid() + "</meid>");
        buffer.append("<docid>" + sosMsg.getDocid() + "</docid>");
        buffer.append("<type>" + sosMsg.getType() + "</type>");
        buffer.append("<dataset>");
        switch (sosMsg.getType()) {
            case SosMsgType.TEXT_MSG: /** 文本 */
                buffer.append("<txt>" + escapeXml(sosMsg.getText()) + "</txt>");
                break;
            case SosMsgType.PIC_MSG: /** 图片 */
                // The picture's url is read as a local file path. A read error makes
                // file2StrByBase64 return null, which string concatenation writes as the text
                // "null".
                buffer.append("<picture><data>" + file2StrByBase64(sosMsg.getPicture().getUrl())+ "</data><width>" + sosMsg.getPicture().getWidth() + "</width><heigt>" + sosMsg
                        .getPicture().getHeight() + "</heigt></picture>");
                break;
            case SosMsgType.VOICE_MSG: /** 语音 */
            // Voice and record messages share the same mp3 layout because the first case falls
            // through to the second.
            case SosMsgType.RECORD_MSG:
                buffer.append("<mp3>" + "<mp3data>" + file2StrByBase64(sosMsg.getMp3().getUrl()) + "</mp3data>" + "<mp3duration>" + sosMsg.getMp3().getDuration() + "</mp3duration></mp3>");
                break;
            case SosMsgType.VIDEO_MSG: /** 视频 */
                // Video embeds two files, the clip from getLocalPath and its preview image from
                // getLocalImgPath, each read and encoded separately. Appending an int duration or
                // size writes its decimal text.
                buffer.append("<mp4>")
                        .append("<mp4data>").append(file2StrByBase64(sosMsg.getMp4().getLocalPath())).append("</mp4data>")
                        .append("<mp4duration>").append(sosMsg.getMp4().getDuration()).append("</mp4duration>")
                        .append("<picdata>").append(file2StrByBase64(sosMsg.getMp4().getLocalImgPath())).append("</picdata>")
                        .append("<width>").append(sosMsg.getMp4().getWidth()).append("</width>")
                        .append("<heigt>").append(sosMsg.getMp4().getHeight()).append("</heigt>")
                        .append("</mp4>");
                break;
            case SosMsgType.BIND_DEVICE_MSG:
                buffer.append("<datadevice>").append(sosMsg.getDatadevice()).append("</datadevice>");
                break;
            case SosMsgType.ADD_DOCS_MSG:
                buffer.append("<addlist>").append(getDocIds(sosMsg.getDoclst())).append("</addlist>");
                break;
            case SosMsgType.DEL_DOCS_MSG:
                buffer.append("<deletelist>").append(getDocIds(sosMsg.getDoclst())).append("</deletelist>");
                break;
            case SosMsgType.WITHDRAW_MSG:
                buffer.append("<msgid>").append(sosMsg.getMsgid()).append("</msgid>");
                break;
            case 110: /** 转诊 */
                // Fills the referral element with the message's meid, the same value already
                // written in the header.
                buffer.append("<referral>").append(sosMsg.getMeid()).append("</referral>");
                break;
            case SosMsgType.AT_MSG:
                buffer.append("<txt>").append(escapeXml(sosMsg.getText())).append("</txt>")
                        .append("<doclst>").append(getDocIds(sosMsg.getDoclst())).append("</doclst>");
                break;
            case SosMsgType.MSG_READ_NOTIFY:
                buffer.append("<msgid>").append(sosMsg.getMsgid()).append("</msgid>");
                break;
            case SosMsgType.START_ONE_KEY_NOTICE:
                buffer.append("<notetip>").append(escapeXml(sosMsg.getContent().getNotetip())).append("</notetip>")
                        .append("<note>").append(escapeXml(sosMsg.getContent().getNote())).append("</note>");
                break;
            case SosMsgType.DEALT_ONE_KEY_NOTICE:
                buffer.append("<noteid>").append(sosMsg.getContent().getNoteid()).append("</noteid>")
                .append("<note>").append(escapeXml(sosMsg.getContent().getNote())).append("</note>");
                break;
            case 124: /** 二维码 */
                buffer.append("<qrcode>").append(escapeXml(sosMsg.getText())).append("</qrcode>");
                break;
            case SosMsgType.SET_FIRST_ECG: /**ECG 数据发送 **/
                // The ECG payload reuses generic fields: msgid, the escaped text as ptype, and
                // getDocpic as ptime.
                buffer.append("<ecg>").append("<msgid>").append(sosMsg.getMsgid()).append("</msgid>")
                        .append("<ptype>").append(escapeXml(sosMsg.getText())).append("</ptype>")
                        .append("<ptime>").append(sosMsg.getDocpic()).append("</ptime>")
                        .append("</ecg>");
                break;
        }
        buffer.append("</dataset>");
        buffer.append("</APP>");
        // Only ECG messages are logged, at error level, with the full serialized body.
        if (sosMsg.getType() == SosMsgType.SET_FIRST_ECG) {
            ViseLog.e(buffer.toString());
        }
        return buffer.toString();
    }

    /**
     * Takes any object through String.valueOf, so a null argument becomes the four characters
     * "null" instead of throwing. Each of the five XML special characters is replaced by its
     * entity and everything else is copied. Example: Tom & "Jerry" becomes Tom &amp;
     * &quot;Jerry&quot;.
     */
    private static String escapeXml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Appends each doctor's id followed by a comma, then removes the final comma. An empty list
     * gives "", and ids 12 and 34 give "12,34". A null list throws NullPointerException from the
     * for-each loop.
     */
    public String getDocIds(List<Doctor> doctors) {
        StringBuilder sb = new StringBuilder();
        for (Doctor doctor : doctors) {
            sb.append(doctor.getDocid()).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    /**
     * 把文件内容转为Base64字符串
     *
     * @param filePath
     * @return 文件不存在时返回空串，读取出错时返回null
     */
    private String file2StrByBase64(String filePath) {
        File file = new File(filePath);
        if(!file.exists()) {
            return "";
        }
        String strResult = null;
        InputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            // Reads in 1 KB chunks until read returns -1, so the whole file is buffered in memory
            // before encoding.
            byte[] buff = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int len = 0;
            while( ( len = inStream.read(buff) ) != -1 ) {
                outStream.write(buff, 0, len);
            }
            // Base64.DEFAULT inserts line breaks into the output, so the encoded text embedded in
            // the XML spans several lines.
            strResult = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);
            outStream.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return strResult;
    }
}
