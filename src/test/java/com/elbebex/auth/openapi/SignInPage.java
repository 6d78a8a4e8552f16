package com.elbebex.auth.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elbebex.auth.app.H5AuthActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The H5 sign-in page in tests: the WebView runs no script, so the page's script steps are made here. */
public final class SignInPage {

    /** The sign-in page the SDK started from host. */
    public static H5AuthActivity startFrom(Activity host) {
        // Consumes the next started activity, so a later call sees the one after it.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(H5AuthActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(H5AuthActivity.class, started).setup().get();
    }

    public static WebView webView(H5AuthActivity page) {
        return find(page.getWindow().getDecorView(), WebView.class);
    }

    public static WkH5AuthorView.WkRegisterInterface bridge(H5AuthActivity page) {
        return (WkH5AuthorView.WkRegisterInterface) shadowOf(webView(page)).getJavascriptInterface("client");
    }

    /** What the sign-in page's script does when the user submits a phone number. */
    public static JSONObject submitPhone(H5AuthActivity page, String phone) throws Exception {
        String url = shadowOf(webView(page)).getLastLoadedUrl();
        // Fired by hand, since the WebView runs no script. The bridge answers according to the
        // page it last saw started.
        shadowOf(webView(page)).getWebViewClient().onPageStarted(webView(page), url, null);
        String html = http(url, null);
        // Confirms the served page still hands its code to the bridge, which is the step this
        // method imitates.
        assertTrue(html.contains("bridge.webAuthorLogin(r.code)"));
        WkH5AuthorView.WkRegisterInterface bridge = bridge(page);
        Uri uri = Uri.parse(url);
        // The same form fields the page's script posts. Missing query values are sent as empty
        // strings through enc.
        String body = "thirdAppId=" + enc(uri.getQueryParameter("thirdAppId"))
                + "&scope=" + enc(uri.getQueryParameter("scope"))
                + "&phone=" + enc(phone)
                + "&dhid=" + enc(bridge.getDhid())
                + "&vcode=" + enc(bridge.getcltInfo("vcode"));
        // authorize.do is resolved next to fill_mobile.do. If the URL lacks that name, indexOf
        // gives -1 and substring throws.
        JSONObject reply = new JSONObject(http(url.substring(0, url.indexOf("fill_mobile.do")) + "authorize.do", body));
        // A reply without code is an error reply. It is returned without touching the bridge, so
        // the page stays open.
        if (reply.has("code")) {
            bridge.webAuthorLogin(reply.getString("code"));
        }
        return reply;
    }

    public static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    public static String http(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // A null form sends a GET. setDoOutput switches the request to POST.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            // Stops when read returns -1 at end of stream. Read never returns 0 for a non-empty
            // buffer.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // Decoded as UTF-8 regardless of any charset the response declares.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Depth-first search that returns the first match in child order, or null if none matches.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
