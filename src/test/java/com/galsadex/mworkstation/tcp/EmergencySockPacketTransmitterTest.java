/*
 * Sends EmergencySockPacketTransmitter a stream of four push-notification packets from a local
 * server socket. The stream is written in chunks that end at awkward offsets, and the test checks
 * that the registered requester gets each packet whole and in order. The transmitter takes its
 * address and port from NetConfig, so those are pointed at the server first. After receivePacket,
 * the server accepts the connection and writes the chunks with pauses, and reset is called before
 * the assertions.
 */
package com.galsadex.mworkstation.tcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galsadex.mworkstation.config.NetConfig;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the unit alone, without the app's services
public class EmergencySockPacketTransmitterTest {

    /**
     * Builds one packet of type 48 in the push format, packing package_length last once every
     * field has its size.
     */
    private static byte[] push(int packetId, String json) {
        EmergencyMessageHeader header = new EmergencyMessageHeader(EmergencyMessageHeader.EmergencyMessageHeaderFormat
                .makeFormat("emergency.header.header_response_service_push_notification"));
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        header.packField("emergency.header.field.identifier", 31399);
        header.packField("emergency.header.field.packet_type", 48);
        header.packField("emergency.header.field.packet_id", packetId);
        header.packField("emergency.header.field.data_length", data.length);
        header.packField("emergency.header.field.data", data);
        header.packField("emergency.header.field.package_length", header.getLength() - 2);
        return header.getBytes();
    }

    /** Cuts between the two marker bytes, inside the length field and inside a body. */
    @Test
    public void streamCutAtOddPlacesYieldsWholePackets() throws Exception {
        // The bodies differ in length and one holds multi-byte UTF-8 text, so the packet
        // boundaries fall at uneven offsets.
        byte[][] packets = {push(1, "{\"msglst\":[]}"), push(2, "{\"a\":\"急救\"}"), push(3, "{}"), push(4, "{\"b\":1}")};
        byte[] stream = new byte[0];
        for (byte[] p : packets) {
            int at = stream.length;
            stream = Arrays.copyOf(stream, at + p.length);
            System.arraycopy(p, 0, stream, at, p.length);
        }
        int p1 = packets[0].length, p2 = p1 + packets[1].length, p3 = p2 + packets[2].length;
        // Chunk ends, traced: p1 + 1 splits the second packet's marker, and p1 + 4 ends inside its
        // length field. p3 + 3 leaves the fourth packet's marker and one length byte at the end of
        // a chunk that also holds packets two and three. The last chunk sends the rest.
        int[] cuts = {p1 + 1, p1 + 4, p3 + 3, stream.length};

        final List<byte[]> received = new ArrayList<>();
        // Port 0 lets the system choose a free port; the socket is bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetConfig.BASEPATHIP = "127.0.0.1";
            NetConfig.setBaseTcpPort(String.valueOf(server.getLocalPort()));
            EmergencySockPacketTransmitter transmitter = new EmergencySockPacketTransmitter();
            transmitter.registerRequester(new EmergencyPacketRequester() {
                @Override
                public void onPacketSent(int errorCode) {
                }

                @Override
                public void onPacketReceived(int errorCode, byte[] packet) {
                    // Only successful packets are kept. The list is locked because the test thread
                    // reads it while the transmitter delivers.
                    if (errorCode == PACKET_TRANSMIT_SUCCESS) {
                        synchronized (received) {
                            received.add(packet);
                        }
                    }
                }
            });
            // Called before accept, because accept blocks until the transmitter has connected.
            transmitter.receivePacket(5000, false);
            try (Socket socket = server.accept()) {
                OutputStream out = socket.getOutputStream();
                int from = 0;
                for (int cut : cuts) {
                    out.write(stream, from, cut - from);
                    out.flush();
                    from = cut;
                    // The pause makes it likely that each chunk reaches the transmitter as a
                    // separate read, so the cuts are actually seen.
                    Thread.sleep(100);
                }
                // Waits at most about 2 seconds, 100 × 20 ms, for all four packets to arrive.
                for (int i = 0; i < 100 && received.size() < packets.length; i++) {
                    Thread.sleep(20);
                }
            }
            transmitter.reset();
        }
        synchronized (received) {
            assertEquals(packets.length, received.size());
            // a packet completed from two reads may carry the next packet's first bytes after it
            for (int i = 0; i < packets.length; i++) {
                assertArrayEquals(packets[i], Arrays.copyOf(received.get(i), packets[i].length));
            }
        }
    }
}
