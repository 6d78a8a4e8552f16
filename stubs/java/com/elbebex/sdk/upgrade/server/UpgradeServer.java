// Stand-in for the upgrade server, which can't be had: a loopback HTTP server that answers the
// SDK's version checks from the versions it is given and serves their package files (with resume).
// The setting wk.upgrade.url (a JVM system property, read by WKUpgrade) points the SDK at the URL
// that start() returns; it keeps each check with its answer.
package com.elbebex.sdk.upgrade.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class UpgradeServer {

    /** One published version of an app. */
    public static final class Version {
        public String appId;
        public int versionCode;
        public String versionName;
        public File apk;
        public int strategyOrder;
        public int alertStyle;
        public int downloadStyle;
        public String alertTitle;
        public String alertMessage;
        public String confirmString;
        public String cancelString;
    }

    private final List<Version> versions = new CopyOnWriteArrayList<Version>();
    private final List<String> checks = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    private String base;
    /** Pause after each 8 KB sent, so a download takes a while (a slow link). */
    public volatile long chunkDelayMillis;

    public void addVersion(Version version) {
        versions.add(version);
    }

    /** Starts on a free loopback port and returns the check URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/check", ex -> {
            try {
                check(ex);
            } catch (Exception e) {
                send(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
            }
        });
        server.createContext("/apk/", this::apk);
        server.start();
        return base + "/check";
    }

    /** "query -> answer" of every check so far, oldest first. */
    public List<String> checks() {
        return checks;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void check(HttpExchange ex) throws Exception {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        Version newest = null;
        for (Version v : versions) {
            if (v.appId.equals(q.get("appId")) && (newest == null || v.versionCode > newest.versionCode)) {
                newest = v;
            }
        }
        if (newest == null) {
            checks.add(ex.getRequestURI().getRawQuery() + " -> 404 unknown app");
            send(ex, 404, "text/plain", "unknown app".getBytes("UTF-8"));
            return;
        }
        JSONObject json = new JSONObject();
        int installed = Integer.parseInt(q.get("versionCode"));
        json.put("checkPoint", q.get("checkPoint"));
        json.put("versionCode", newest.versionCode);
        json.put("versionName", newest.versionName);
        if (newest.versionCode <= installed) {
            json.put("enabled", "1");
        } else {
            json.put("enabled", "0");
            json.put("strategyOrder", newest.strategyOrder);
            json.put("alertStyle", newest.alertStyle);
            json.put("downloadStyle", newest.downloadStyle);
            json.put("alertTitle", newest.alertTitle);
            json.put("alertMessage", newest.alertMessage);
            json.put("confirmString", newest.confirmString);
            json.put("cancelString", newest.cancelString);
            json.put("apkMD5", md5(newest.apk));
            json.put("apkSize", newest.apk.length());
            json.put("downloadUrl", base + "/apk/" + newest.appId + "/" + newest.versionCode + ".apk");
        }
        checks.add(ex.getRequestURI().getRawQuery() + " -> " + json);
        send(ex, 200, "application/json", json.toString().getBytes("UTF-8"));
    }

    private void apk(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        Version found = null;
        for (Version v : versions) {
            if (parts.length == 4 && v.appId.equals(parts[2]) && (v.versionCode + ".apk").equals(parts[3])) {
                found = v;
            }
        }
        if (found == null) {
            send(ex, 404, "text/plain", "no such package".getBytes("UTF-8"));
            return;
        }
        long length = found.apk.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Long.parseLong(range.substring(6, range.length() - 1));
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from > 0 ? 206 : 200, length - from);
        InputStream in = new FileInputStream(found.apk);
        OutputStream out = ex.getResponseBody();
        try {
            in.skip(from);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
                if (chunkDelayMillis > 0) {
                    Thread.sleep(chunkDelayMillis);
                }
            }
        } catch (Exception e) {
            // the client went away (paused or removed)
        } finally {
            in.close();
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static String md5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
