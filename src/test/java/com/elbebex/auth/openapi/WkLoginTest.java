package com.elbebex.auth.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.http.SslError;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;

import com.elbebex.auth.app.H5AuthActivity;
import com.elbebex.auth.standin.SignInServer;
import com.elbebex.auth.stub.WkSDKResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;


/** WkLogin.login as the app calls it (scope PHONE): the external app, or the H5 page and its results. */
@RunWith(RobolectricTestRunner.class)
public class WkLoginTest {
    private SignInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test. tearDown stops it even when the test fails.
        server = SignInServer.start(org.robolectric.RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void backOnThePageAnswers1005() {
        H5AuthActivity page = openSignInPage();
        // Back finishes the page and returns 1005 with no data to the caller.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
        WkSDKResp resp = WkSDKResp.decode(shadowOf(page).getNextStartedActivity());
        assertEquals(1005, resp.mRetCode);
        assertNull(resp.mData);
    }

    @Test
    public void failedPageAnswers1001() throws Exception {
        H5AuthActivity page = openSignInPage();
        // Phone 123 gets an error reply with no code, so nothing is sent and the page stays open.
        assertTrue(SignInPage.submitPhone(page, "123").has("error"));
        assertFalse(page.isFinishing());
        // An empty code from the page ends the flow with 1001, and the data is also "1001".
        SignInPage.bridge(page).webAuthorLogin("");
        WkSDKResp resp = WkSDKResp.decode(shadowOf(page).getNextStartedActivity());
        assertEquals(1001, resp.mRetCode);
        assertEquals("1001", resp.mData);
    }

    @Test
    public void loadErrorShowsRefreshThatReloadsThePage() {
        H5AuthActivity page = openSignInPage();
        WebView web = SignInPage.webView(page);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // Error code -2 with a host-lookup description makes the page show its error view.
        shadow.getWebViewClient().onReceivedError(web, -2, "host lookup", url);
        // The refresh button sits inside errorButton, whose parent is the container the page shows
        // on error.
        Button refresh = SignInPage.find(web, Button.class);
        View errorButton = (View) refresh.getParent();
        assertEquals(View.VISIBLE, ((View) errorButton.getParent()).getVisibility());
        assertEquals("刷新", refresh.getText().toString());

        // Loading another URL first proves that refresh reloads the original page, not the last
        // one loaded.
        web.loadUrl("about:blank");
        refresh.performClick();
        assertEquals(url, shadow.getLastLoadedUrl());
        // Refresh hides the button at once. The container hides only after the page finishes
        // loading.
        assertEquals(View.GONE, errorButton.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, ((View) errorButton.getParent()).getVisibility());
    }

    @Test
    public void sslErrorNeverGoesOnToThePage() {
        H5AuthActivity page = openSignInPage();
        WebView web = SignInPage.webView(page);
        StringBuilder calls = new StringBuilder();
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { calls.append("proceed"); }
            public void cancel() { calls.append("cancel"); }
        };
        // Each SSL error must show a dialog, and the handler may only ever be cancelled.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://x"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("安全警告", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", calls.toString());
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://x"));
        // The positive button also ends in cancel, so the page never goes on past a certificate
        // error.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancelcancel", calls.toString());
    }

    @Test
    public void pageOfAnotherOriginGetsNoDeviceIdsAndCannotSignIn() throws Exception {
        H5AuthActivity page = openSignInPage();
        WebView web = SignInPage.webView(page);
        WkH5AuthorView.WkRegisterInterface bridge = SignInPage.bridge(page);
        // Started with the sign-in URL, the bridge hands out a device id.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertFalse(bridge.getDhid().isEmpty());
        // After a page from another origin starts, the ids come back empty and a sign-in code is
        // ignored.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertEquals("", bridge.getDhid());
        assertEquals("", bridge.getcltInfo("androidid"));
        bridge.webAuthorLogin("0123456789ab");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }

    @Test
    public void externalAppWithAuthScreenGetsTheRequestElseThePageOpens() {
        // Package installed without the auth screen: the app is not used and the H5 page opens
        // instead.
        PackageInfo wk = new PackageInfo();
        wk.packageName = "com.snda.wifilocating";
        shadowOf(host.getPackageManager()).installPackage(wk);
        WkLogin.login(host, "PHONE");
        assertEquals(H5AuthActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        ComponentName auth = new ComponentName("com.snda.wifilocating", "com.elbebex.auth.ui.AuthActivity");
        // With the auth screen present, the request goes there carrying the caller's package and
        // the scope as JSON.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(auth);
        WkLogin.login(host, "PHONE");
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(auth, sent.getComponent());
        assertEquals(host.getPackageName(), sent.getStringExtra("pkg"));
        assertTrue(sent.getStringExtra("param").contains("\"scope\":\"PHONE\""));
    }

    /**
     * No external app is installed in setUp, so login here always opens the H5 page.
     */
    private H5AuthActivity openSignInPage() {
        WkLogin.login(host, "PHONE");
        return SignInPage.startFrom(host);
    }
}
