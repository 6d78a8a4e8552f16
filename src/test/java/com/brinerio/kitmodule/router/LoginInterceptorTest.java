package com.brinerio.kitmodule.router;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.eltetor.base.sdk.login.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

    private final List<String> chain = new ArrayList<>();

    /**
     * Records each callback outcome in order, so the assertions check both count and sequence.
     */
    private void route(LoginInterceptor interceptor, String path, String group) {
        interceptor.process(new Postcard(path, group), new InterceptorCallback() {
            @Override public void onContinue(Postcard postcard) { chain.add("continue " + postcard.getPath()); }
            @Override public void onInterrupt(Throwable exception) { chain.add("interrupt"); }
        });
    }

    @Test
    public void needloginRoutesPassOnlyOnceLoggedIn() {
        LoginInterceptor interceptor = new LoginInterceptor();
        interceptor.init(RuntimeEnvironment.getApplication());

        route(interceptor, "/web/open", "web");
        // Without a logged-in account this route neither continues nor interrupts, so it adds
        // nothing to the chain.
        route(interceptor, "/needlogin/resume", "needlogin");
        assertEquals(1, chain.size());
        assertEquals("continue /web/open", chain.get(0));

        // Saving a user with userId and sid is what lets the same needlogin route continue
        // afterwards.
        AccountManager.INSTANCE.saveAndRefreshUserInfo("{\"userId\":\"7\",\"sid\":\"s1\"}");
        route(interceptor, "/needlogin/resume", "needlogin");
        assertEquals(2, chain.size());
        assertEquals("continue /needlogin/resume", chain.get(1));
    }
}
