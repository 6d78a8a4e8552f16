package com.eltetor.base.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elbebex.auth.app.H5AuthActivity;
import com.elbebex.auth.openapi.SignInPage;
import com.elbebex.auth.standin.SignInServer;
import com.eltetor.base.network.callback.ISimpleCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Sign-in as the app starts it: WifiAccountManager.loginIfNot, the H5 page, the result screen, the stored user. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private SignInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = SignInServer.start(org.robolectric.RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInOnThePageStoresTheUser() throws Exception {
        WifiAccountManager.INSTANCE.loginIfNot(host);
        H5AuthActivity page = SignInPage.startFrom(host);
        String url = shadowOf(SignInPage.webView(page)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base()) && url.contains("scope=PHONE"));
        SignInPage.submitPhone(page, "13812345678");
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(200, result.getIntExtra("retcode", 0));
        assertEquals(WifiLoginAuthResultActivity.class.getName(),
                host.getPackageManager().resolveActivity(result, 0).activityInfo.name);

        WifiLoginAuthResultActivity screen = Robolectric.buildActivity(WifiLoginAuthResultActivity.class, result).setup().get();
        for (long end = System.currentTimeMillis() + 30000; !WifiAccountManager.INSTANCE.isLogin() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(screen.isFinishing());
        assertTrue(WifiAccountManager.INSTANCE.isLogin());
        assertEquals("138****5678", WifiAccountManager.INSTANCE.getUserInfo().getPhone());

        WifiAccountManager.INSTANCE.loginIfNot(host);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aCodeTheAccountServerDidNotIssueLeavesTheUserSignedOut() {
        AtomicReference<String> outcome = new AtomicReference<>();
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
