// The hospital server stand-in: starts HTTP (the AppService/BQMedical services, uploads, case pages) and TCP on loopback.
package com.galsadex.mworkstation.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HospitalServer {
    private final HttpServer http;
    private final TcpHub tcp;

    private HospitalServer(int httpPort, int tcpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        Store store = new Store("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/");
        tcp = new TcpHub(tcpPort, HeaderFormat.load(), store);
        store.hub = tcp;
        http.createContext("/", exchange -> {
            try {
                answer(store, exchange);
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        http.start();
    }

    /** Starts on 127.0.0.1; a port of 0 takes any free port. */
    public static HospitalServer start(int httpPort, int tcpPort) throws IOException {
        return new HospitalServer(httpPort, tcpPort);
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return tcp.port();
    }

    public void stop() throws IOException {
        http.stop(0);
        tcp.stop();
    }

    private static void answer(Store store, HttpExchange exchange) throws IOException {
        // Some callers' paths start with "/" after the base path or end with a space, so the
        // service method is taken from the last segment, trimmed.
        String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").trim();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] media = store.media.get(path.substring(1));
        if (media != null) {
            reply(exchange, 200, "application/octet-stream", media);
        } else if (name.endsWith(".aspx")) {
            String page = store.page(name.substring(0, name.length() - 5), params);
            reply(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(page).getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject json = store.http(name, params);
            reply(exchange, json == null ? 404 : 200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: HTTP port and TCP port (defaults 8080 and 8298). */
    public static void main(String[] args) throws IOException {
        HospitalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8298);
        System.out.println("Hospital server stand-in on 127.0.0.1: HTTP " + server.httpPort() + ", TCP " + server.tcpPort());
    }
}
