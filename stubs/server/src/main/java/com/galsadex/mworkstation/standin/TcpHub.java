// TCP side of the hospital server stand-in: logins, heartbeats, data packets, pushes and video signals in the app's header formats.
package com.galsadex.mworkstation.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class TcpHub {
    private static final int LOGIN = 16, HEARTBEAT = 17, DATA = 18, DATA_LOGIN = 19, CHECK = 20, VIDEO = 21, VIDEO_PUSH = 22, PUSH = 48, LOGOUT = 49;
    private final Map<String, HeaderFormat> formats;
    private final Store store;
    private final ServerSocket server;
    /** The push connection (login 16) of each logged-in doctor. */
    private final Map<Long, Conn> pushConns = new ConcurrentHashMap<>();
    /** Video rooms: room id to the doctors in the call. */
    private final Map<String, Set<Long>> rooms = new ConcurrentHashMap<>();
    /** Every open connection, push or data, all dropped when the server stops. */
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();

    TcpHub(int port, Map<String, HeaderFormat> formats, Store store) throws IOException {
        this.formats = formats;
        this.store = store;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Conn c = new Conn(server.accept());
                    conns.add(c);
                    Thread t = new Thread(c::run, "standin-tcp");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        }, "standin-tcp-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() throws IOException {
        server.close();
        for (Conn c : conns) c.close();
    }

    boolean online(long docid) {
        return pushConns.containsKey(docid);
    }

    /** A logout takes the doctor's session off: each of their connections is dropped, so they are no longer online. */
    void logout(long docid) {
        for (Conn c : conns) if (c.docid == docid) c.close();
    }

    void push(Collection<Long> docids, String json) {
        for (long id : docids) {
            Conn c = pushConns.get(id);
            if (c != null) c.send("header_response_service_push_notification", PUSH, 0, Map.of("data", json.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private class Conn {
        private final Socket socket;
        private final OutputStream out;
        private long docid = -1;
        private String token = "";

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = socket.getOutputStream();
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] head = new byte[6];
                    in.readFully(head);
                    int length = (head[2] & 0xFF) | (head[3] & 0xFF) << 8 | (head[4] & 0xFF) << 16 | (head[5] & 0xFF) << 24;
                    byte[] packet = Arrays.copyOf(head, length + 2);
                    in.readFully(packet, 6, length - 4);
                    handle(packet);
                }
            } catch (Exception e) {
                close();
            }
        }

        private void handle(byte[] packet) throws Exception {
            Map<String, Object> login = formats.get("header_user_login").parse(packet);
            int type = (Integer) login.get("packet_type"), id = (Integer) login.get("packet_id");
            switch (type) {
                case LOGIN, DATA_LOGIN -> {
                    String account = text(login, "username");
                    int code = store.check(account, text(login, "password_md5_digest"));
                    if (code == 0) {
                        docid = store.docid(account);
                        token = text(login, "deviceToken");
                    }
                    if (code == 0 && type == LOGIN) {
                        Conn old = pushConns.put(docid, this);
                        if (old != null && old != this && !old.token.equals(token)) {
                            old.send("header_response_user_login", LOGOUT, 0, Map.of());
                            old.close();
                        }
                    }
                    send("header_response_user_login", type, id, Map.of("error_code", code));
                }
                case HEARTBEAT -> send("header_response_user_login", HEARTBEAT, id, Map.of("error_code", docid < 0 ? 8 : 0));
                case CHECK -> {
                }
                case DATA -> {
                    if (docid < 0) {
                        send("header_response_data", DATA, id, Map.of("error_code", 8));
                        return;
                    }
                    String xml = text(formats.get("header_send_data").parse(packet), "xml_data");
                    byte[] reply = store.submit(docid, id, xml).getBytes(StandardCharsets.UTF_8);
                    send("header_response_data", DATA, id, Map.of("error_code", 0, "error_description", reply));
                }
                case VIDEO -> {
                    JsonObject msg = new Gson().fromJson(text(formats.get("header_response_service_push_notification").parse(packet), "data"), JsonObject.class);
                    send("header_response_user_login", VIDEO, id, Map.of("error_code", docid < 0 ? 8 : 0));
                    if (docid >= 0) signal(msg);
                }
                default -> send("header_response_user_login", type, id, Map.of("error_code", 9));
            }
        }

        synchronized void send(String format, int type, int id, Map<String, Object> fields) {
            Map<String, Object> values = new HashMap<>(fields);
            values.put("identifier", 31399);
            values.put("version", 1);
            values.put("packet_type", type);
            values.put("packet_id", id);
            try {
                out.write(formats.get(format).pack(values));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            pushConns.remove(docid, this);
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String text(Map<String, Object> values, String field) {
        return values.get(field) instanceof byte[] b ? new String(b, StandardCharsets.UTF_8) : "";
    }

    /** Video signals: 1 opens a room with doclst, 3 adds doclst, 2 replies (refusal leaves), 4 leaves, 5 keeps the call alive. */
    private void signal(JsonObject msg) {
        String room = msg.get("roomid").getAsString();
        long from = msg.get("docid").getAsLong();
        Set<Long> members = rooms.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet());
        int type = msg.get("type").getAsInt();
        if (type == 1 || type == 3) {
            members.add(from);
            msg.getAsJsonArray("doclst").forEach(d -> members.add(d.getAsLong()));
            JsonArray all = new JsonArray();
            members.forEach(all::add);
            msg.add("doclst", all);
        }
        if (type == 2 && msg.get("reply").getAsInt() != 1) members.remove(from);
        if (type == 4) members.remove(msg.get("leavedoc").getAsLong());
        if (type != 5) {
            for (long id : members) {
                Conn c = pushConns.get(id);
                if (id != from && c != null) c.send("header_response_service_push_notification", VIDEO_PUSH, 0, Map.of("data", msg.toString().getBytes(StandardCharsets.UTF_8)));
            }
        }
        if (members.size() < 2 && type != 1 && type != 3) {
            rooms.remove(room);
            for (long id : members) {
                Conn c = pushConns.get(id);
                if (c != null) c.send("header_response_user_login", VIDEO, -1, Map.of("error_code", 12));
            }
        }
    }
}
