/*
 * Stand-in for the recruiting app's API server, which can't be had. It runs on 127.0.0.1, at the port
 * of the settings base_app_host and base_zp_app_host (res/values/config.xml) in the start, at a free
 * port in tests, and answers what the app and chat use, from what it keeps:
 *   GET  /config/api/v1.0/app/global   the home tabs (data.home_tabs), the list given to setTabs
 *   GET  /?p= and /t1?p=               a page-tracking event (ZpEvent): p is Base64 JSON, kept decoded
 *   POST /v2/im/ai                      type 3: the employer's stored auto-reply is sent to the seeker
 *                                        through the IM server; type 5: the "applied" notice (ZPC:ApplyJob)
 *                                        goes into the conversation on the seeker's behalf
 *   POST /v2/resumes/send               an application (X-Sid); 200100 when the user has no resume
 *   GET  /v2/products/{id}/apply-status whether the user (X-Sid) has applied for the job
 *   POST /media/api/1.0/audio/uploadAndTrans  keeps an uploaded voice file and answers its url
 *   GET  /media/audio/{n}.aac           serves a kept voice file
 * Replies are {"retCd":..,"retMsg":..,"data":..}. Users (sid, user id, resume) and employers (name,
 * auto-reply) are set by addUser/addEmployer; every request is kept for a look afterwards.
 */
package com.zennora.zhaopin.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.LocalImServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ZpApiServer {
    private static final Pattern APPLY_STATUS = Pattern.compile("/v2/products/([^/]+)/apply-status");
    private static final Pattern AUDIO = Pattern.compile("/media/audio/(\\d+)\\.aac");

    private final HttpServer server;
    private final Map<String, String> sessions = new HashMap<>();
    private final Set<String> resumes = new HashSet<>();
    private final Map<String, Set<String>> applied = new HashMap<>();
    private final Map<String, String> employerNames = new HashMap<>();
    private final Map<String, String> autoReplies = new HashMap<>();
    private final List<byte[]> audio = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private JSONArray tabs = new JSONArray();

    private ZpApiServer(HttpServer server) {
        this.server = server;
    }

    public static ZpApiServer start() throws IOException {
        return start(0);
    }

    /** Starts on this port of 127.0.0.1; 0 takes a free one. */
    public static ZpApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ZpApiServer stand = new ZpApiServer(http);
        http.createContext("/", ex -> {
            try {
                stand.handle(ex);
            } catch (RuntimeException | JSONException e) {
                stand.reply(ex, 500, "{\"retCd\":500,\"retMsg\":\"" + e + "\"}");
            }
        });
        http.start();
        return stand;
    }

    /** The base url, ending with "/". */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(String sid, String userId, boolean hasResume) {
        sessions.put(sid, userId);
        if (hasResume) resumes.add(userId);
        else resumes.remove(userId);
    }

    public synchronized void addEmployer(String userId, String name, String autoReply) {
        employerNames.put(userId, name);
        if (autoReply != null) autoReplies.put(userId, autoReply);
    }

    public synchronized void setTabs(JSONArray tabs) {
        this.tabs = tabs;
    }

    /** "METHOD path params" of every request so far, oldest first. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private synchronized void handle(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        String user = sessions.get(ex.getRequestHeaders().getFirst("X-Sid"));
        Matcher status = APPLY_STATUS.matcher(path);
        Matcher file = AUDIO.matcher(path);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        if ("GET".equals(method) && path.equals("/config/api/v1.0/app/global")) {
            requests.add("GET " + path + " " + query);
            result(ex, 200, "ok", new JSONObject().put("home_tabs", tabs));
        } else if ("GET".equals(method) && (path.equals("/") || path.equals("/t1")) && query.get("p") != null) {
            requests.add("GET " + path + " " + new String(Base64.getMimeDecoder().decode(query.get("p")), StandardCharsets.UTF_8));
            result(ex, 200, "ok", null);
        } else if ("POST".equals(method) && path.equals("/v2/im/ai")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            requests.add("POST " + path + " " + form);
            ai(ex, form, user);
        } else if ("POST".equals(method) && path.equals("/v2/resumes/send")) {
            Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
            requests.add("POST " + path + " " + form);
            if (user == null) {
                result(ex, 401, "请先登录", null);
            } else if (!resumes.contains(user)) {
                result(ex, 200100, "请先创建简历", null);
            } else if (form.get("productId") == null || form.get("wp") == null) {
                result(ex, 400, "缺少参数", null);
            } else {
                applied.computeIfAbsent(user, k -> new HashSet<>()).add(form.get("productId"));
                result(ex, 200, "ok", null);
            }
        } else if ("GET".equals(method) && status.matches()) {
            requests.add("GET " + path);
            if (user == null) {
                result(ex, 401, "请先登录", null);
            } else {
                Set<String> mine = applied.get(user);
                boolean yes = mine != null && mine.contains(status.group(1));
                result(ex, 200, "ok", new JSONObject().put("applied", yes ? 1 : 0));
            }
        } else if ("POST".equals(method) && path.equals("/media/api/1.0/audio/uploadAndTrans")) {
            byte[] data = filePart(body);
            requests.add("POST " + path + " " + (data == null ? "no file" : data.length + " bytes"));
            if (data == null || data.length == 0) {
                result(ex, 400, "未收到文件", null);
            } else {
                audio.add(data);
                result(ex, 200, "ok", new JSONObject().put("url", base() + "media/audio/" + (audio.size() - 1) + ".aac"));
            }
        } else if ("GET".equals(method) && file.matches() && Integer.parseInt(file.group(1)) < audio.size()) {
            byte[] data = audio.get(Integer.parseInt(file.group(1)));
            ex.getResponseHeaders().set("Content-Type", "audio/aac");
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        } else {
            result(ex, 404, "not found", null);
        }
    }

    private void ai(HttpExchange ex, Map<String, String> form, String user) throws IOException, JSONException {
        String type = form.get("type");
        String source = form.get("sourceId");
        String target = form.get("targetId");
        if (source == null || target == null) {
            result(ex, 400, "缺少参数", null);
        } else if ("3".equals(type)) {
            String text = autoReplies.get(source);
            if (text != null) {
                TextMessage reply = TextMessage.obtain(text);
                reply.setUserInfo(new UserInfo(source, employerNames.get(source), null));
                LocalImServer.get().sendMessage(source, Conversation.ConversationType.PRIVATE, target, reply);
            }
            result(ex, 200, "ok", null);
        } else if ("5".equals(type) && source.equals(user)) {
            JSONObject q = new JSONObject(URLDecoder.decode(form.get("q"), "UTF-8"));
            JSONObject value = new JSONObject().put("productId", q.opt("productId")).put("productName", q.opt("productName"));
            JSONObject content = new JSONObject().put("extra", new JSONObject().put("type", "ZPC:ApplyJob").put("value", value));
            LocalImServer.get().publish(source, Conversation.ConversationType.PRIVATE, target, "ZPC:ApplyJob",
                    content.toString().getBytes(StandardCharsets.UTF_8), null, false);
            result(ex, 200, "ok", null);
        } else {
            result(ex, 400, "bad request", null);
        }
    }

    private void result(HttpExchange ex, int code, String msg, JSONObject data) throws IOException, JSONException {
        JSONObject json = new JSONObject().put("retCd", code).put("retMsg", msg);
        if (data != null) json.put("data", data);
        reply(ex, 200, json.toString());
    }

    private void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    /** The bytes of the multipart part named "file"; the boundary is the body's first line. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        if (!text.startsWith("--") || lineEnd < 0) return null;
        String boundary = text.substring(0, lineEnd);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) continue;
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            return data.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
