/*
 * Builds the keep-alive probe packet by filling a header laid out by the heartbeat format and
 * serialising it. One header instance is reused, so getCheckPacket is synchronized and clears the
 * header first.
 */
package com.galsadex.mworkstation.tcp;

import java.nio.charset.StandardCharsets;

/**
 * 检测Socket是否存活的探测包（类型 20，心跳包格式）。
 */
public class CheckSocketPacket {
    private static final int PACKET_TYPE_CHECK = 20;
    private final EmergencyMessageHeader header = new EmergencyMessageHeader(
            EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_send_heartbeat"));

    public synchronized byte[] getCheckPacket(String docid) {
        // Clearing drops the docid of an earlier call; with a null docid, the docid fields stay
        // zero and empty.
        header.clear();
        header.packField("emergency.header.field.identifier", 31399);
        header.packField("emergency.header.field.version", 1);
        header.packField("emergency.header.field.packet_type", PACKET_TYPE_CHECK);
        if (docid != null) {
            byte[] temp = docid.getBytes(StandardCharsets.UTF_8);
            header.packField("emergency.header.field.docid_length", temp.length);
            header.packField("emergency.header.field.docid", temp);
        }
        // Packed last so the total counts the docid bytes. Integer field sizes are fixed, so
        // packing this value does not change the length; for example, a 30-byte packet records 28.
        header.packField("emergency.header.field.package_length", header.getLength() - 2);
        return header.getBytes();
    }
}
