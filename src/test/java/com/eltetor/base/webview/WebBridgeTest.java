package com.eltetor.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.eltetor.base.BaseApplication;
import com.eltetor.base.R;
import com.eltetor.base.sdk.login.AccountManager;
import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.utils.ShadowAMapLocationClient;
import com.amap.api.location.AMapLocation;
import com.eltetor.base.webview.event.WebPageEvent;
import com.zennora.zhaopin.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The web screens and the wifi_native_call bridge, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Events in the order they were posted; the location test reads them by index.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(WebPageEvent.DaDianEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Only tests that registered are unregistered, so the bus drops its reference to this test
        // instance.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // The account and the preferences are process-wide and outlive the test; the login and
        // initDatas tests leave both set.
        AccountManager.INSTANCE.logout();
        SPUtils.INSTANCE.clearPreference();
    }

    private static SimpleWebViewActivity openPage(String url, int navBarType) {
        Intent intent = new Intent(BaseApplication.getInstance(), SimpleWebViewActivity.class)
                .putExtra("url", url).putExtra("navBarType", navBarType);
        SimpleWebViewActivity activity = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
        // Runs work posted during setup, such as the first load, before the test looks at the
        // page.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static BaseWebFragment fragment(SimpleWebViewActivity activity) {
        return (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.webFragment);
    }

    private static ShadowWebView web(SimpleWebViewActivity activity) {
        return shadowOf(fragment(activity).getBarWebView());
    }

    private static ZPJsInterface bridge(SimpleWebViewActivity activity) {
        // Pages call the bridge by this name; each page's web view holds its own instance.
        return (ZPJsInterface) web(activity).getJavascriptInterface("wifi_native_call");
    }

    @Test
    public void openBrowserFromAPageOpensTheBrowserWithItsBar() {
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        assertEquals("https://zp.alpha.example/a", web(page).getLastLoadedUrl());
        assertFalse(fragment(page) instanceof BarWebFragment);

        // navBarType 2 opens the floating-bar fragment; 0 opened a plain page above and 1 opens
        // one with a fixed toolbar.
        bridge(page).openBrowser("{\"url\":\"https://zp.alpha.example/b\",\"navBarType\":2}");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), next.getComponent().getClassName());
        SimpleWebViewActivity barPage = Robolectric.buildActivity(SimpleWebViewActivity.class, next).setup().get();
        BarWebFragment bar = (BarWebFragment) fragment(barPage);
        FrameLayout floating = bar.getView().findViewById(R.id.fl_floatToolbarContainer);
        assertEquals(View.VISIBLE, floating.getVisibility());
        // The floating bar's title fades in with the scroll: half way at 150 dp.
        bar.getBarWebView().getOnVerticalScroll().onVerticalScrollChanged(150, 0);
        assertEquals(0.5f, floating.findViewById(R.id.tv_titleName).getAlpha(), 0.001f);

        SimpleWebViewActivity fixed = openPage("https://zp.alpha.example/c", 1);
        assertEquals(View.VISIBLE, fragment(fixed).getView().findViewById(R.id.fl_toolbarContainer).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseRetryReloads() {
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        NWebView webView = fragment(page).getBarWebView();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        web(page).getWebViewClient().onReceivedError(webView, -2, "offline", "https://zp.alpha.example/a");
        View retry = page.findViewById(R.id.error_retry_view);
        assertTrue(retry.isShown());
        // Baseline taken so the assertion counts only the reload caused by the retry click.
        int reloads = web(page).getReloadInvocations();
        retry.performClick();
        assertFalse(retry.isShown());
        assertEquals(reloads + 1, web(page).getReloadInvocations());
    }

    @Test
    public void backWalksTheWebHistoryOfABarPage() {
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 1);
        // Two entries give the web view somewhere to go back to.
        web(page).pushEntryToHistory("https://zp.alpha.example/a");
        web(page).pushEntryToHistory("https://zp.alpha.example/b");
        // True means the key was consumed by going back in the page's history, so the activity
        // stays open.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void loginSuccessChangesTheAccountAndWhatPagesSee() throws Exception {
        // The unread count and openChatList act on this activity's tab layout, so it must exist
        // first.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        ZPJsInterface bridge = bridge(page);
        assertFalse(new JSONObject(bridge.getClientInfo()).has("userId"));

        bridge.postNativeEvent("{\"func\":\"loginSuccess\",\"data\":{\"userId\":\"u1\",\"sid\":\"s1\",\"nickName\":\"Ann\"}}");
        // The bridge's effects land through the main looper, so each event is followed by an idle.
        ShadowLooper.idleMainLooper();
        assertTrue(AccountManager.INSTANCE.isLogin());
        JSONObject info = new JSONObject(bridge.getClientInfo());
        assertEquals("u1", info.getString("userId"));
        assertTrue(info.has("imei") && info.has("dhid") && info.has("channel"));
        assertEquals("1.0.0", info.getString("appVersion"));
        assertEquals(1, info.getInt("versionCode"));

        bridge.postNativeEvent("{\"func\":\"onUnreadMsg\",\"data\":{\"count\":3}}");
        ShadowLooper.idleMainLooper();
        com.base.ui.tablayout.CommonTabLayout tabs = home.get().findViewById(com.zennora.zhaopin.R.id.main_tab_layout);
        // An event without a data object.
        bridge.postNativeEvent("{\"func\":\"openChatList\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getCurrentTab());
        // The second tab's label carries the unread count from onUnreadMsg.
        assertEquals("消息 3", ((android.widget.TextView) tabs.getChildAt(1)).getText().toString());

        bridge.postNativeEvent("{\"func\":\"loginOut\",\"data\":{}}");
        ShadowLooper.idleMainLooper();
        assertFalse(AccountManager.INSTANCE.isLogin());
        assertNull(BaseApplication.getInstance().getCurrentUserInfo());
    }

    @Test
    public void aLoginRequestOpensTheLoginPageAndAnswersTheAskingPageAfterLogin() {
        Robolectric.buildActivity(MainActivity.class).setup();
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        ZPJsInterface bridge = bridge(page);
        // initDatas stores its addresses in preferences, msyqUrl under "url_msyq"; loginUrl is
        // what the login request opens below.
        bridge.postNativeEvent("{\"func\":\"initDatas\",\"data\":{\"msyqUrl\":\"https://zp.alpha.example/m\",\"skgwUrl\":\"https://zp.alpha.example/s\",\"sqjlUrl\":\"https://zp.alpha.example/q\",\"resumeId\":\"r1\",\"createResumeUrl\":\"https://zp.alpha.example/r\",\"loginUrl\":\"https://zp.alpha.example/login\"}}");
        ShadowLooper.idleMainLooper();
        assertEquals("https://zp.alpha.example/m", SPUtils.INSTANCE.getSharedPreferences("url_msyq", ""));
        assertEquals("https://zp.alpha.example/r", SPUtils.INSTANCE.getSharedPreferences("createResumeUrl", ""));

        // pageIds name pages by the id from getWebviewId; only those pages get the callback after
        // login.
        String pageId = bridgeId(bridge);
        bridge.postNativeEvent("{\"func\":\"login\",\"data\":{\"callback\":\"onLogin\",\"pageIds\":[\"" + pageId + "\"]}}");
        ShadowLooper.idleMainLooper();
        // The login page is started from the application context, so the intent is read there and
        // not from the page.
        Intent login = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals("https://zp.alpha.example/login", login.getStringExtra("url"));

        bridge.postNativeEvent("{\"func\":\"loginSuccess\",\"data\":{\"userId\":\"u1\",\"sid\":\"s1\"}}");
        ShadowLooper.idleMainLooper();
        // The callback named in the login request is called with a JSON object.
        assertTrue(web(page).getLastEvaluatedJavascript().startsWith("javascript:window.onLogin({"));
    }

    /**
     * Wraps the checked exception so the id can be read inline in test code.
     */
    private static String bridgeId(ZPJsInterface bridge) {
        try {
            return new JSONObject(bridge.getWebviewId()).getString("id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void webEventsReachEveryPageOrOnlyTheTargetedOnes() {
        SimpleWebViewActivity first = openPage("https://zp.alpha.example/a", 0);
        SimpleWebViewActivity second = openPage("https://zp.alpha.example/b", 0);
        // A broadcast reaches every open page, including the one that sent it.
        bridge(first).postWebEvent("{\"eventType\":\"broadcast\",\"callback\":\"onMsg\",\"data\":\"hi\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.onMsg(\"hi\")", web(first).getLastEvaluatedJavascript());
        assertEquals("javascript:window.onMsg(\"hi\")", web(second).getLastEvaluatedJavascript());

        String secondId = bridgeId(bridge(second));
        // A targeted event reaches only the listed pages; the sender keeps its earlier script.
        bridge(first).postWebEvent("{\"eventType\":\"target\",\"callback\":\"onTarget\",\"data\":\"x\",\"pageIds\":[\"" + secondId + "\"]}");
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.onTarget(\"x\")", web(second).getLastEvaluatedJavascript());
        assertEquals("javascript:window.onMsg(\"hi\")", web(first).getLastEvaluatedJavascript());

        int reloads = web(second).getReloadInvocations();
        // One page can reload another by its id.
        bridge(first).reloadPage("{\"id\":\"" + secondId + "\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(reloads + 1, web(second).getReloadInvocations());
    }

    @Test
    public void getLocationAnswersTheCachedFixAndAsyncCallsBackWithANewOne() throws Exception {
        EventBus.getDefault().register(this);
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        // Nothing is cached yet, so the answer is "{}". By now two events have been posted, 7000
        // then 7002.
        assertEquals("{}", bridge(page).getLocation());
        assertEquals(7000, ((WebPageEvent.DaDianEvent) events.get(0)).getActionId());
        assertEquals(7002, ((WebPageEvent.DaDianEvent) events.get(1)).getActionId());

        // No fix: the page is still called back, with the empty cache, and the failure is reported.
        assertEquals("{}", bridge(page).getLocationAsync("{\"callback\":\"cb\"}"));
        ShadowLooper.idleMainLooper();
        // Callbacks go through window._nb_wifi_callbacks keyed by the callback name, with the JSON
        // inside single quotes.
        assertEquals("javascript:window._nb_wifi_callbacks[\"cb\"]('{}')", web(page).getLastEvaluatedJavascript());
        WebPageEvent.DaDianEvent failed = (WebPageEvent.DaDianEvent) events.get(events.size() - 1);
        assertEquals(7002, failed.getActionId());
        // The failure event carries AMap's error code under "ec".
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_LOCATION, new JSONObject(failed.getParams()).getInt("ec"));

        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAdCode("110105");
        fix.setCity("北京市");
        // The next started client reports this position.
        ShadowAMapLocationClient.devicePosition = fix;
        bridge(page).getLocationAsync("{\"callback\":\"cb\"}");
        ShadowLooper.idleMainLooper();
        // The async answer also fills the cache that getLocation returns.
        JSONObject cached = new JSONObject(bridge(page).getLocation());
        assertEquals("110105", cached.getString("adCode"));
        assertEquals("北京市", cached.getString("city"));
        assertTrue(web(page).getLastEvaluatedJavascript().contains("110105"));
        // Each answered request releases its client; none is left polling.
        assertEquals(0, ShadowAMapLocationClient.live);
    }

    @Test
    public void secureDataComesFromTheNativeLibrary() {
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        NWebView webView = fragment(page).getBarWebView();
        // getSecureData answers only after a page on this host has started; a start on another
        // host makes it answer "".
        web(page).getWebViewClient().onPageStarted(webView, "https://zp.alpha.example/a", null);
        String secure = bridge(page).getSecureData("token");
        assertEquals(10, secure.length());
        assertNotEquals("token", secure);
        // The same input gives the same 10-character result; empty input gives "".
        assertEquals(secure, bridge(page).getSecureData("token"));
        assertEquals("", bridge(page).getSecureData(""));
        web(page).getWebViewClient().onPageStarted(webView, "https://elsewhere.example/a", null);
        assertEquals("", bridge(page).getSecureData("token"));
    }

    @Test
    public void pagesGetNoMixedContentNorBrowserLocation() {
        NWebView webView = fragment(openPage("https://zp.alpha.example/a", 0)).getBarWebView();
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        List<Object> granted = new ArrayList<>();
        // Pages are refused the browser's own geolocation; the callback gets allow=false.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://elsewhere.example",
                (origin, allow, retain) -> granted.add(allow));
        assertEquals(java.util.Collections.singletonList(false), granted);
    }

    @Test
    public void closeBrowserAndGoHome() {
        // goHome starts whatever class is set here, so it is set before the page opens.
        ZPJsInterface.Companion.setMainActivityCls(MainActivity.class);
        SimpleWebViewActivity page = openPage("https://zp.alpha.example/a", 0);
        bridge(page).goHome();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        bridge(page).closeBrowser();
        assertTrue(page.isFinishing());

        // With the home screen open, a second closeBrowser leaves the home screen running.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        bridge(page).closeBrowser();
        assertFalse(home.get().isFinishing());
    }
}
