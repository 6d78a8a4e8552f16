package com.eltetor.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.eltetor.base.R;
import com.zennora.zhaopin.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The swipe-back browser, opened from the "mine" page with a typed address. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aTypedAddressOpensInTheSwipeBackBrowserWhoseBackWalksHistory() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        ((EditText) host.findViewById(R.id.input)).setText("https://zp.alpha.example/typed");
        host.findViewById(R.id.inputUrl).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        // The browser is built from the intent the fragment started, so the typed address travels
        // through the extras.
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = browser.findViewById(R.id.mainWebView);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://zp.alpha.example/typed", shadow.getLastLoadedUrl());

        shadow.getWebChromeClient().onReceivedTitle(web, "职位");
        assertEquals("职位", ((android.widget.TextView) browser.findViewById(R.id.mainWebTitle)).getText().toString());
        // The close button shows only once a page finishes while the web view can go back.
        shadow.setCanGoBack(true);
        shadow.getWebViewClient().onPageFinished(web, "https://zp.alpha.example/next");
        assertEquals(View.VISIBLE, browser.findViewById(R.id.mainWebClose).getVisibility());

        // Back walks the web history while there is one; once canGoBack is false, the back button
        // finishes the browser.
        browser.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(browser.isFinishing());
        shadow.setCanGoBack(false);
        browser.findViewById(R.id.mainWebBack).performClick();
        assertTrue(browser.isFinishing());
        // Runs work posted while finishing before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
