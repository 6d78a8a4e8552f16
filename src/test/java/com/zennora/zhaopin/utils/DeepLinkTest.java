package com.zennora.zhaopin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.base.ui.tablayout.CommonTabLayout;
import com.eltetor.base.sdk.login.AccountManager;
import com.eltetor.base.BaseApplication;
import com.eltetor.base.utils.SPUtils;
import com.zennora.zhaopin.MainActivity;
import com.zennora.zhaopin.MainApplication;
import com.zennora.zhaopin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Deep links into the home screen, the login prompt and the first-start agreement. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @After
    public void tearDown() {
        // Preferences outlive the test, so use_debug, isDeepLink, the agreement flag and the urls
        // are cleared after each one.
        SPUtils.INSTANCE.clearPreference();
    }

    private static MainActivity open(Uri link) {
        // With the agreement already accepted, the first-start dialog does not show and take the
        // place of the link handling.
        SPUtils.INSTANCE.putSharedPreferences(MainApplication.showAgreementDialog, false);
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The link is handled in work posted to the main looper.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Uri webLink(String url) throws Exception {
        // The target is encoded here and again by appendQueryParameter. getQueryParameter undoes
        // one layer, and the assert expects the original url back.
        return Uri.parse("zpapp://open").buildUpon().appendQueryParameter("type", "1")
                .appendQueryParameter("target", URLEncoder.encode(url, "UTF-8")).build();
    }

    @Test
    public void aWhitelistedWebLinkOpensTheBrowserAndAnotherDoesNot() throws Exception {
        MainActivity home = open(webLink("https://zp.alpha.example/job?id=1"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("https://zp.alpha.example/job?id=1", next.getStringExtra("url"));

        // A host that only begins with an allowed host must open nothing.
        MainActivity other = open(webLink("https://zp.alpha.example.evil/job"));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void hostFilterKeepsToExactHostsOfTheEnvironment() {
        // Hosts match without regard to case, and only the http(s) schemes pass.
        assertTrue(HostFilter.INSTANCE.filter("https://E.ALPHA.example/x"));
        assertFalse(HostFilter.INSTANCE.filter("javascript://zp.alpha.example/%0aalert(1)"));
        assertFalse(HostFilter.INSTANCE.filter("https://testzp.alpha.example/"));
        // use_debug switches the allowed hosts: testzp is let through and zp is turned away.
        SPUtils.INSTANCE.putSharedPreferences("use_debug", true);
        assertTrue(HostFilter.INSTANCE.filter("https://testzp.alpha.example/"));
        assertFalse(HostFilter.INSTANCE.filter("https://zp.alpha.example/"));
    }

    @Test
    public void aPageLinkSelectsItsTabAndAsksForLoginWhenItNeedsIt() {
        MainActivity home = open(Uri.parse("zpapp://open?type=2&target=me"));
        assertEquals(2, ((CommonTabLayout) home.findViewById(R.id.main_tab_layout)).getCurrentTab());

        SPUtils.INSTANCE.putSharedPreferences("url_login", "https://zp.alpha.example/login");
        // The chat list needs a login. Logged out, the tab is still selected, a login prompt shows
        // and isDeepLink is stored as true.
        MainActivity chat = open(Uri.parse("zpapp://open?type=2&target=conversation_list"));
        assertEquals(1, ((CommonTabLayout) chat.findViewById(R.id.main_tab_layout)).getCurrentTab());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(true, SPUtils.INSTANCE.getSharedPreferences("isDeepLink", false));
        prompt.findViewById(R.id.confirm).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("https://zp.alpha.example/login",
                shadowOf(BaseApplication.getInstance()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aChatLinkWithoutUsableJsonOrPartnerOpensNothing() {
        // Signed in, so the chat link gets as far as reading param.
        AccountManager.INSTANCE.saveAndRefreshUserInfo("{\"userId\":\"u1\",\"sid\":\"s1\"}");
        for (String param : new String[]{"not json", "{\"title\":\"t\"}"}) {
            MainActivity home = open(Uri.parse("zpapp://open").buildUpon().appendQueryParameter("type", "2")
                    .appendQueryParameter("target", "conversation_detail").appendQueryParameter("param", param).build());
            // Both bad params leave the home screen on the chat list tab.
            assertEquals(1, ((CommonTabLayout) home.findViewById(R.id.main_tab_layout)).getCurrentTab());
        }
        // The signed-in user must not carry over into later tests.
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void theAgreementIsAskedOnceAndRefusingItEndsTheApp() {
        // The agreement flag was cleared after the last test, so the first start asks for the
        // agreement.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // It cannot be cancelled, so the app cannot be used without a choice.
        assertFalse(shadowOf(agreement).isCancelable());
        agreement.findViewById(R.id.permission_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(agreement.isShowing());
        assertEquals(false, SPUtils.INSTANCE.getSharedPreferences(MainApplication.showAgreementDialog, true));

        // Setting the flag back to true shows the agreement again, this time to refuse it.
        SPUtils.INSTANCE.putSharedPreferences(MainApplication.showAgreementDialog, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_deny).performClick();
        assertEquals(first.getString(R.string.agreement_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
