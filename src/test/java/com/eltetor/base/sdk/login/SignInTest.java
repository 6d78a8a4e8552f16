package com.eltetor.base.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.elbebex.auth.app.H5AuthActivity;
import com.elbebex.auth.openapi.SignInPage;
import com.elbebex.auth.standin.SignInServer;
import com.eltetor.base.network.callback.ISimpleCallback;
import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.webview.BaseWebFragment;
import com.eltetor.base.webview.NWebView;
import com.eltetor.base.webview.SimpleWebViewActivity;
import com.eltetor.base.webview.ZPJsInterface;
import com.zennora.zhaopin.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.eltetor.base.network.bean.BaseAPIResult;
import com.eltetor.base.network.callback.MApiCallback;
import com.eltetor.base.network.exception.ApiException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

/** Sign-in as the app starts it: a page's quick login, the H5 page, the result screen, the stored user and the app's account. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private SignInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own sign-in server.
        server = SignInServer.start(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // Logging out and clearing the preferences makes the next test start signed out.
        AccountManager.INSTANCE.logout();
        SPUtils.INSTANCE.clearPreference();
    }

    @Test
    public void quickLoginOnAPageSignsInAndLogsTheAppIn() throws Exception {
        // Pages left open by earlier tests stay subscribed on the process-wide bus: start from a fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SPUtils.INSTANCE.putSharedPreferences("isHaveLogin", true);
        Intent open = new Intent(home, SimpleWebViewActivity.class).putExtra("url", "https://zp.alpha.example/a");
        SimpleWebViewActivity browser = Robolectric.buildActivity(SimpleWebViewActivity.class, open).setup().get();
        NWebView view = ((BaseWebFragment) browser.getSupportFragmentManager().findFragmentById(com.eltetor.base.R.id.webFragment)).getBarWebView();
        // The page's bridge is the object registered as "wifi_native_call".
        ZPJsInterface bridge = (ZPJsInterface) shadowOf(view).getJavascriptInterface("wifi_native_call");
        // The page's own id is listed in pageIds, so the login result is sent back to this page's
        // onLogin (checked at the end).
        String pageId = new JSONObject(bridge.getWebviewId()).getString("id");
        bridge.postNativeEvent("{\"func\":\"login\",\"data\":{\"callback\":\"onLogin\",\"pageIds\":[\"" + pageId + "\"]}}");
        // Idling delivers the event, which shows the dialog whose positive button starts the
        // sign-in.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        H5AuthActivity page = SignInPage.startFrom(home);
        String url = shadowOf(SignInPage.webView(page)).getLastLoadedUrl();
        // The H5 page must load from the sign-in server and ask for the MOBILE scope.
        assertTrue(url, url.startsWith(server.base()) && url.contains("scope=MOBILE"));
        SignInPage.submitPhone(page, "13812345678");
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getNextStartedActivity();
        // retcode 200 is the result extra the result screen receives.
        assertEquals(200, result.getIntExtra("retcode", 0));
        assertEquals(WifiLoginAuthResultActivity.class.getName(),
                home.getPackageManager().resolveActivity(result, 0).activityInfo.name);

        WifiLoginAuthResultActivity screen = Robolectric.buildActivity(WifiLoginAuthResultActivity.class, result).setup().get();
        // The user info arrives asynchronously, so this polls for up to 30 s.
        for (long end = System.currentTimeMillis() + 30000; !AccountManager.INSTANCE.isLogin() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(screen.isFinishing());
        assertTrue(AccountManager.INSTANCE.isLogin());
        // The stored phone keeps the first 3 and last 4 digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", WifiAccountManager.INSTANCE.getUserInfo().getPhone());
        assertEquals(WifiAccountManager.INSTANCE.getUserInfo().getOpenid(), AccountManager.INSTANCE.getAccountInfo().getUserId());
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("javascript:window.onLogin({"));

        // Already signed in, loginIfNot starts no screen.
        AccountManager.INSTANCE.loginIfNot(home, "test");
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aCodeTheAccountServerDidNotIssueLeavesTheUserSignedOut() {
        AtomicReference<String> outcome = new AtomicReference<>();
        // The server did not issue "1001", so the request must end in onFailed.
        WifiAccountManager.INSTANCE.requestUserInfo("1001", new ISimpleCallback() {
            public void onSuccess(Object data) { outcome.set("success"); }
            public void onFailed(Object error) { outcome.set("failed"); }
        });
        for (long end = System.currentTimeMillis() + 30000; outcome.get() == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("failed", outcome.get());
        assertFalse(WifiAccountManager.INSTANCE.isLogin());
    }

    @Test
    public void aFailureWithoutMessageAndASuccessWithoutDataStillAnswer() {
        List<String> heard = new ArrayList<>();
        MApiCallback callback = new MApiCallback() {
            public void onSuccess(Object data) { heard.add("success " + data); }
            public void onFailed(ApiException e) { heard.add("failed"); }
        };
        BaseAPIResult<Object> failed = new BaseAPIResult<>();
        // A failure code with no message must still reach onFailed.
        failed.setRetCd(1001);
        callback.onResponse(failed);
        // A result with no data still reaches onSuccess, with null.
        callback.onResponse(new BaseAPIResult<>());
        assertEquals(Arrays.asList("failed", "success null"), heard);
    }

    /**
     * Each round runs the main looper, then sleeps 10 ms of real time so network threads can
     * answer.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
