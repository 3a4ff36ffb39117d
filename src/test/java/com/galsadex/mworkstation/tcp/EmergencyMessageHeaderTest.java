/*
 * Checks EmergencyMessageHeader's packing and unpacking against named formats. Fields are packed
 * by name into a header built from a format key, the bytes are loaded with setBytes into a fresh
 * header of the same format, and each field is compared. The login test also checks the marker and
 * length prefix that the transmitter frames on. The data-response test shows that a truncated
 * buffer still yields its leading fields, while a cut variable field comes back empty.
 */
package com.galsadex.mworkstation.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galsadex.mworkstation.tcp.EmergencyMessageHeader.EmergencyMessageHeaderFormat;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class EmergencyMessageHeaderTest {
    /**
     * Prefix shared by every field key used below.
     */
    private static final String F = "emergency.header.field.";

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Packs as TCPCommunicationService.sendLoginPacket does, digest before its length. */
    @Test
    public void loginPacketReadsBackFieldByFieldAndFramesByItsLength() {
        EmergencyMessageHeader login = new EmergencyMessageHeader(EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_user_login"));
        login.clear();
        login.packField(F + "identifier", 31399);
        login.packField(F + "package_length", 0);
        login.packField(F + "version", 1);
        login.packField(F + "unused ", 0);
        login.packField(F + "packet_type", 17);
        login.packField(F + "packet_id", 0);
        login.packField(F + "deviceToken_length", 4);
        login.packField(F + "deviceToken", utf8("uuid"));
        login.packField(F + "docid_length", 2);
        login.packField(F + "docid", utf8("42"));
        // Packing a field again overwrites it: the read-back gives packet_type 16 and packet_id 7,
        // not 17 and 0.
        login.packField(F + "packet_type", 16);
        login.packField(F + "packet_id", 7);
        // Lengths are byte counts of the UTF-8 text, so 张医生 has 3 characters but a length of 9.
        login.packField(F + "username_length", utf8("张医生").length);
        login.packField(F + "username", utf8("张医生"));
        login.packField(F + "password_md5_digest", utf8("0123456789abcdef0123456789abcdef"));
        login.packField(F + "password_MD5_digest_length", 32);
        // The length excludes the two marker bytes and depends on every other field's size, so it
        // is packed last. For example, a 100-byte packet carries 98.
        login.packField(F + "package_length", login.getLength() - 2);
        byte[] bytes = login.getBytes();

        // the framing EmergencySockPacketTransmitter reads: marker A7 7A, then the little-endian length
        assertEquals(-89, bytes[0]);
        assertEquals(122, bytes[1]);
        // Bytes 2 to 5 combine least significant first; for example, a length of 98 is stored as
        // 62 00 00 00.
        assertEquals(bytes.length - 2, (bytes[2] & 0xFF) | (bytes[3] & 0xFF) << 8 | (bytes[4] & 0xFF) << 16 | (bytes[5] & 0xFF) << 24);

        EmergencyMessageHeader read = new EmergencyMessageHeader(EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_user_login"));
        read.setBytes(bytes);
        assertEquals(31399, read.getIntField(F + "identifier"));
        assertEquals(bytes.length - 2, read.getIntField(F + "package_length"));
        assertEquals(1, read.getIntField(F + "version"));
        assertEquals(16, read.getIntField(F + "packet_type"));
        assertEquals(7, read.getIntField(F + "packet_id"));
        assertArrayEquals(utf8("uuid"), read.getByteArrayField(F + "deviceToken"));
        assertArrayEquals(utf8("42"), read.getByteArrayField(F + "docid"));
        assertEquals("张医生", new String(read.getByteArrayField(F + "username"), StandardCharsets.UTF_8));
        assertArrayEquals(utf8("0123456789abcdef0123456789abcdef"), read.getByteArrayField(F + "password_md5_digest"));

        // every received packet's type is first read through the login response format
        EmergencyMessageHeader response = new EmergencyMessageHeader(EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_user_login"));
        response.setBytes(bytes);
        // packet_type sits at the same offset in both formats, so the response format reads the
        // login packet's 16.
        assertEquals(16, response.getIntField(F + "packet_type"));
    }

    @Test
    public void dataResponseCarriesItsDescriptionAndACutPacketLeavesTheRestEmpty() {
        EmergencyMessageHeaderFormat format = EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_data");
        EmergencyMessageHeader sent = new EmergencyMessageHeader(format);
        byte[] json = utf8("{\"errorCode\":0}");
        sent.packField(F + "identifier", 31399);
        sent.packField(F + "packet_type", 18);
        sent.packField(F + "error_code", 0);
        sent.packField(F + "error_description_length", json.length);
        sent.packField(F + "error_description", json);
        sent.packField(F + "package_length", sent.getLength() - 2);
        byte[] bytes = sent.getBytes();

        EmergencyMessageHeader read = new EmergencyMessageHeader(format);
        read.setBytes(bytes);
        assertArrayEquals(json, read.getByteArrayField(F + "error_description"));

        // Dropping the final byte cuts into error_description. The fixed fields before it still
        // read normally, but the field itself comes back as an empty array rather than a partial
        // one, and no exception is thrown.
        read.setBytes(Arrays.copyOf(bytes, bytes.length - 1));
        assertEquals(18, read.getIntField(F + "packet_type"));
        assertArrayEquals(new byte[0], read.getByteArrayField(F + "error_description"));
    }
}
