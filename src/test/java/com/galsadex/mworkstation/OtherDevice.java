package com.galsadex.mworkstation;

import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.tcp.EmergencyMessageHeader;
import com.galsadex.mworkstation.tcp.XmlProxy;
import com.galsadex.mworkstation.utils.MD5;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Another phone: a doctor's own TCP connection to the stand-in, in the app's header formats. */
class OtherDevice implements AutoCloseable {
    private static final String F = "emergency.header.field.";
    private final Socket socket;
    private final DataInputStream in;

    /** Logs in (packet type 16: the push session, 19: the data session) and waits for the answer. */
    OtherDevice(HospitalServer server, String account, String docid, int loginType) throws IOException {
        socket = new Socket("127.0.0.1", server.tcpPort());
        in = new DataInputStream(socket.getInputStream());
        EmergencyMessageHeader login = header("header_user_login", loginType);
        put(login, "deviceToken", "deviceToken_length", "other-device");
        put(login, "docid", "docid_length", docid);
        put(login, "username", "username_length", account);
        // The password goes out as the MD5 of the seeded test password.
        put(login, "password_md5_digest", "password_MD5_digest_length", MD5.getMD5("123456"));
        send(login);
    }

    /** Sends the message as the app's MsgSender does (XmlProxy's XML in a data packet) and waits for the answer. */
    void send(SosMsg msg) throws IOException {
        EmergencyMessageHeader data = header("header_send_data", 18);
        put(data, "xml_data", "xml_data_length", XmlProxy.getInstance().msgSerealizeXml(msg));
        send(data);
    }

    private static EmergencyMessageHeader header(String format, int type) {
        EmergencyMessageHeader h = new EmergencyMessageHeader(EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header." + format));
        h.packField(F + "identifier", 31399);
        h.packField(F + "version", 1);
        h.packField(F + "packet_type", type);
        return h;
    }

    private static void put(EmergencyMessageHeader h, String field, String lengthField, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, so Chinese text counts three bytes per character,
        // not one.
        h.packField(F + lengthField, bytes.length);
        h.packField(F + field, bytes);
    }

    private void send(EmergencyMessageHeader h) throws IOException {
        // package_length counts every byte except the first two; it is packed last so getLength()
        // sees the final size.
        h.packField(F + "package_length", h.getLength() - 2);
        socket.getOutputStream().write(h.getBytes());
        byte[] head = new byte[6];
        in.readFully(head);
        // Bytes 2 to 5 hold the answer's package_length as a little-endian int: 0x1E,0,0,0 gives
        // 30, so the packet is 32 bytes and 26 remain after the 6 read.
        int length = (head[2] & 0xFF) | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
        // The rest is read into a throwaway buffer and dropped; reading it fully makes the call
        // wait for the reply and leaves the stream at the next packet.
        in.readFully(Arrays.copyOf(head, length + 2), 6, length - 4);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
