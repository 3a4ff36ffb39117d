/*
 * Plays a second seeded doctor: the constructor opens a loopback socket, sends a push-session
 * login, then starts a daemon reader thread. Outgoing packets are built by the private send, which
 * numbers them; the reader parses every incoming packet and appends its type and text to received,
 * which got() searches. received is shared between the reader and the test thread, hence the
 * copy-on-write list.
 */
package com.galsadex.mworkstation;

import com.galsadex.mworkstation.standin.HospitalServer;
import com.galsadex.mworkstation.tcp.EmergencyMessageHeader;
import com.galsadex.mworkstation.utils.MD5;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another seeded doctor on a second TCP session to the stand-in, in the app's own packet formats:
 * logs in (push session), sends SubmitEmergencyMsg and video-signal packets and keeps the text of
 * every packet the server sends it (pushes, video pushes, data replies).
 */
class OtherDoctor implements AutoCloseable {
    private static final String F = "emergency.header.field.";
    final List<String> received = new CopyOnWriteArrayList<>();
    private final Socket socket;
    /**
     * Incremented before use, so the login is packet 1 and each later send takes the next number;
     * only changed inside the synchronized send.
     */
    private int packetId;

    OtherDoctor(HospitalServer server, String account) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), server.tcpPort());
        // The login is written before the reader starts, so its reply is collected by the reader
        // like any other packet.
        send("header_user_login", 16, "deviceToken", account, "username", account, "password_md5_digest", MD5.getMD5("123456"));
        Thread reader = new Thread(this::read);
        // A daemon, so a reader still blocked on the socket cannot keep the JVM alive; closing the
        // socket ends it.
        reader.setDaemon(true);
        reader.start();
    }

    /** A data packet (18) with the XML that XmlProxy writes, or a video signal (21) with its JSON. */
    void send(int type, String payload) throws IOException {
        // Any type other than 18 is framed in the push-notification format with a data field,
        // which is how video signals go out.
        if (type == 18) send("header_send_data", 18, "xml_data", payload);
        else send("header_response_service_push_notification", type, "data", payload);
    }

    /** Whether a packet of the type (48 push, 22 video push, 18 data reply) came that holds each of the texts. */
    boolean got(int type, String... texts) {
        // Entries read type, space, text, so the prefix check with the space keeps 18 from
        // matching 180; all texts must be in one packet.
        return received.stream().anyMatch(m -> m.startsWith(type + " ") && Arrays.stream(texts).allMatch(m::contains));
    }

    private synchronized void send(String format, int type, String... fields) throws IOException {
        EmergencyMessageHeader header = new EmergencyMessageHeader(EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header." + format));
        header.packField(F + "identifier", 31399);
        header.packField(F + "version", 1);
        header.packField(F + "packet_type", type);
        header.packField(F + "packet_id", ++packetId);
        // fields alternates name and value; an odd count indexes past the end.
        for (int i = 0; i < fields.length; i += 2) {
            byte[] value = fields[i + 1].getBytes(StandardCharsets.UTF_8);
            header.packField(F + fields[i], value);
            // The password digest's length field is spelled differently from its value field, so
            // any name starting with password maps to password_MD5_digest_length.
            header.packField(F + (fields[i].startsWith("password") ? "password_MD5_digest" : fields[i]) + "_length", value.length);
        }
        // Packed after every other field so the length is final.
        header.packField(F + "package_length", header.getLength() - 2);
        socket.getOutputStream().write(header.getBytes());
    }

    private void read() {
        EmergencyMessageHeader push = new EmergencyMessageHeader(EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_service_push_notification"));
        EmergencyMessageHeader reply = new EmergencyMessageHeader(EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_data"));
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                byte[] packet = new byte[6];
                in.readFully(packet);
                // Same framing as sending: little-endian length in bytes 2 to 5, a total of
                // length+2 bytes, so length-4 follow the 6-byte head.
                int length = (packet[2] & 0xFF) | (packet[3] & 0xFF) << 8 | (packet[4] & 0xFF) << 16 | (packet[5] & 0xFF) << 24;
                packet = Arrays.copyOf(packet, length + 2);
                in.readFully(packet, 6, length - 4);
                // The bytes go into both formats; packet_type picks the text: a data reply's
                // error_description, any other packet's data field.
                push.setBytes(packet);
                reply.setBytes(packet);
                int type = push.getIntField(F + "packet_type");
                byte[] text = type == 18 ? reply.getByteArrayField(F + "error_description") : push.getByteArrayField(F + "data");
                received.add(type + " " + new String(text, StandardCharsets.UTF_8));
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
