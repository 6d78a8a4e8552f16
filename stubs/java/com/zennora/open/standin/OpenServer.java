/*
 * Stand-in for the open SDK's two servers, which can't be had: the adios uninstall check
 * (api/chkinfo/chk: asked after an app is removed, it answers whether the device should open the
 * uninstall page, and where) and the SDK version service (api/sdkversion/get: the latest SDK
 * version it knows). It runs on 127.0.0.1 at a free port and start() points the settings
 * wk.adios.check.url and wk.sdk.version.url at it. It answers "result":true only for packages
 * given to watch(), keeps every check it got, and serves a plain uninstall page.
 */
package com.zennora.open.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OpenServer {
    public static final String CHECK_PATH = "/api/chkinfo/chk";
    public static final String VERSION_PATH = "/api/sdkversion/get";
    public static final String PAGE_PATH = "/uninstall";

    private final HttpServer server;
    private final String latestVersion;
    private final Set<String> watched = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> checks = new ArrayList<>();

    private OpenServer(HttpServer server, String latestVersion) {
        this.server = server;
        this.latestVersion = latestVersion;
    }

    /** Starts at a free loopback port, knowing latestVersion as the newest SDK. */
    public static OpenServer start(String latestVersion) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        OpenServer stand = new OpenServer(http, latestVersion);
        http.createContext("/", stand::handle);
        http.start();
        System.setProperty("wk.adios.check.url", stand.base() + CHECK_PATH);
        System.setProperty("wk.sdk.version.url", stand.base() + VERSION_PATH + "?product=aio");
        return stand;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** After this, a check for the package is answered with the uninstall page. */
    public void watch(String packageName) {
        watched.add(packageName);
    }

    /** The decoded payloads of the checks received so far, oldest first. */
    public synchronized List<JSONObject> checks() {
        return new ArrayList<>(checks);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "method not allowed");
        } else if (CHECK_PATH.equals(path)) {
            send(ex, 200, "application/json", check(param(query, "s")).toString());
        } else if (VERSION_PATH.equals(path)) {
            JSONObject reply = new JSONObject();
            try {
                if ("aio".equals(param(query, "product"))) {
                    reply.put("code", "0000").put("result", latestVersion);
                } else {
                    reply.put("code", "1002").put("msg", "unknown product");
                }
            } catch (Exception ignored) {
            }
            send(ex, 200, "application/json", reply.toString());
        } else if (PAGE_PATH.equals(path)) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body>Uninstall survey</body></html>");
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    private JSONObject check(String s) {
        JSONObject reply = new JSONObject();
        try {
            JSONObject payload = new JSONObject(new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8));
            synchronized (this) {
                checks.add(payload);
            }
            boolean act = watched.contains(payload.optString("pkg"));
            reply.put("code", "0000").put("result", act);
            if (act) {
                reply.put("url", base() + PAGE_PATH);
            }
        } catch (Exception e) {
            try {
                reply.put("code", "1001").put("result", false);
            } catch (Exception ignored) {
            }
        }
        return reply;
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
