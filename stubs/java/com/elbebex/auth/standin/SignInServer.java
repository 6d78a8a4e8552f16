/*
 * Stand-in for the sign-in service the auth SDK and the app talk to, which is not rebuilt: the
 * H5 sign-in page (open-sso/reg/fill_mobile.do) with the code it issues for a phone number, and
 * the account server's serviceaccount/api/queryUserInfo, which answers only for a code it issued.
 * It runs on 127.0.0.1 at a free port; start() points the sign-in settings at it (preferences
 * wk_sdk_settings: auth_h5_url, account_userinfo_url). It keeps each request it gets.
 */
package com.elbebex.auth.standin;

import android.content.Context;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SignInServer {
    static final String PAGE_PATH = "/open-sso/reg/fill_mobile.do";
    static final String AUTHORIZE_PATH = "/open-sso/reg/authorize.do";
    static final String USER_INFO_PATH = "/serviceaccount/api/queryUserInfo";

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>登录</title></head><body>"
            + "<h3>手机号登录</h3><form id=\"f\"><input id=\"phone\" type=\"tel\" maxlength=\"11\">"
            + "<button type=\"submit\">授权登录</button></form><p id=\"msg\"></p><script>\n"
            + "var bridge = window.client || window.WiFikey;\n"
            + "document.getElementById('f').onsubmit = function (e) {\n"
            + "  e.preventDefault();\n"
            + "  var q = new URLSearchParams(location.search);\n"
            + "  var body = 'thirdAppId=' + encodeURIComponent(q.get('thirdAppId') || '')\n"
            + "    + '&scope=' + encodeURIComponent(q.get('scope') || '')\n"
            + "    + '&phone=' + encodeURIComponent(document.getElementById('phone').value)\n"
            + "    + '&dhid=' + encodeURIComponent(bridge.getDhid())\n"
            + "    + '&vcode=' + encodeURIComponent(bridge.getcltInfo('vcode'));\n"
            + "  var x = new XMLHttpRequest();\n"
            + "  x.open('POST', 'authorize.do');\n"
            + "  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
            + "  x.onload = function () {\n"
            + "    var r = JSON.parse(x.responseText);\n"
            + "    if (r.code) { bridge.webAuthorLogin(r.code); }\n"
            + "    else { document.getElementById('msg').textContent = r.error; }\n"
            + "  };\n"
            + "  x.onerror = function () { bridge.webAuthorLogin(''); };\n"
            + "  x.send(body);\n"
            + "};\n"
            + "</script></body></html>";

    private final HttpServer server;
    /** Issued codes, each to the phone number it was issued for; a code is good once. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private SignInServer(HttpServer server) {
        this.server = server;
    }

    public static SignInServer start(Context context) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        SignInServer stand = new SignInServer(http);
        Filter keep = Filter.beforeHandler("keeps each request", ex -> stand.requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath()));
        http.createContext(PAGE_PATH, stand::page).getFilters().add(keep);
        http.createContext(AUTHORIZE_PATH, stand::authorize).getFilters().add(keep);
        http.createContext(USER_INFO_PATH, stand::userInfo).getFilters().add(keep);
        http.start();
        context.getSharedPreferences("wk_sdk_settings", 0).edit()
                .putString("auth_h5_url", stand.base() + PAGE_PATH + "?")
                .putString("account_userinfo_url", stand.base() + USER_INFO_PATH).apply();
        return stand;
    }

    /** "METHOD path" of every request so far, oldest first. */
    public List<String> requests() {
        return requests;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange ex) throws IOException {
        reply(ex, "text/html; charset=utf-8", PAGE);
    }

    private void authorize(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        String phone = form.get("phone");
        JSONObject out = new JSONObject();
        try {
            if (isEmpty(form.get("thirdAppId")) || isEmpty(form.get("scope"))) {
                out.put("error", "缺少应用信息");
            } else if (phone == null || !phone.matches("1\\d{10}")) {
                out.put("error", "请输入正确的手机号");
            } else {
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.put(code, phone);
                out.put("code", code);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(ex, "application/json", out.toString());
    }

    private void userInfo(HttpExchange ex) throws IOException {
        JSONObject out = new JSONObject();
        try {
            String body = readBody(ex);
            String code = body.isEmpty() ? null : new JSONObject(body).optString("authCode", null);
            String phone = code == null ? null : codes.remove(code);
            if (phone == null) {
                out.put("retCd", 1001);
                out.put("retMsg", "invalid authCode");
            } else {
                JSONObject user = new JSONObject();
                user.put("openid", UUID.nameUUIDFromBytes(phone.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                user.put("nickname", "用户" + phone.substring(7));
                user.put("phone", phone.substring(0, 3) + "****" + phone.substring(7));
                user.put("regtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                out.put("retCd", 200);
                out.put("retMsg", "ok");
                out.put("data", user);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        reply(ex, "application/json", out.toString());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
