package com.zennora.zhaopin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eltetor.base.wxapi.WechatEntry;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A share goes through ShareFactory to WXSdkManager, which downloads the thumbnail from a loopback
 * server and hands the request to the OpenSDK's sendReq. WeChat is not installed here, so the SDK
 * answers false; requests and answers are recorded on their way through the SDK handle.
 */
@RunWith(RobolectricTestRunner.class)
public class WXShareTest {

    private HttpServer server;
    private final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    /**
     * Each entry holds the request passed to sendReq and the SDK's answer to it.
     */
    private final BlockingQueue<Object[]> sent = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // A 400x300 PNG served as the thumbnail. assertJpegThumb expects what reaches the SDK to
        // be a JPEG of at most 32768 bytes, so the manager has to convert it.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, (x * 7 ^ y * 13) * 2654435);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] png = out.toByteArray();
        // Port 0 takes a free port; url() reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            hits.add(path);
            // Only .png paths are served; anything else gets a 404.
            if (path.endsWith(".png")) {
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream body = ex.getResponseBody()) {
                    body.write(png);
                }
            } else {
                // A length of -1 sends no body; close ends the exchange.
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();

        // A manager bound to this test's application, its SDK handle wrapped to record sendReq.
        Field instance = WXSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The singleton keeps the manager from an earlier test. Clearing it makes the next call
        // build one for this test's Application.
        instance.set(null, null);
        IShare share = ShareFactory.Companion.getInstance().createWXShare(RuntimeEnvironment.getApplication());
        Field apiField = WXSdkManager.class.getDeclaredField("api");
        apiField.setAccessible(true);
        // createWXShare returns the manager itself, and its api field is the OpenSDK handle.
        IWXAPI real = (IWXAPI) apiField.get(share);
        // Every call still goes to the real handle. share() must return this same instance for
        // later shares to pass through the recorder.
        apiField.set(share, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, m, args) -> {
                    Object answer = m.invoke(real, args);
                    if (m.getName().equals("sendReq")) sent.add(new Object[]{args[0], answer});
                    return answer;
                }));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private IShare share() {
        return ShareFactory.Companion.getInstance().createWXShare(RuntimeEnvironment.getApplication());
    }

    private SendMessageToWX.Req nextRequest() throws InterruptedException {
        // The thumbnail is fetched in the background, so the request may arrive well after the
        // share call returns.
        Object[] call = sent.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing reached sendReq", call);
        // With WeChat not installed, sendReq answers false.
        assertEquals("the SDK's answer without WeChat", false, call[1]);
        return (SendMessageToWX.Req) call[0];
    }

    private static void assertJpegThumb(SendMessageToWX.Req req) {
        byte[] thumb = req.message.thumbData;
        // FF D8 is the JPEG start-of-image marker; 32768 bytes is the largest thumbnail accepted
        // here.
        assertTrue(thumb.length > 2 && thumb.length <= 32768);
        assertEquals((byte) 0xFF, thumb[0]);
        assertEquals((byte) 0xD8, thumb[1]);
    }

    @Test
    public void webPageShareFromAPageReachesTheSdkOnceWithThePageValues() throws Exception {
        // Pages left open by earlier tests stay subscribed on the process-wide bus: start from a fresh bus.
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        com.eltetor.base.utils.SPUtils.INSTANCE.putSharedPreferences(MainApplication.showAgreementDialog, false);
        MainActivity home = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        com.base.ui.tablayout.CommonTabLayout tabs = home.findViewById(R.id.main_tab_layout);
        tabs.setCurrentTab(2);
        tabs.setCurrentTab(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        com.eltetor.base.webview.BaseWebFragment firstTab = (com.eltetor.base.webview.BaseWebFragment)
                home.getSupportFragmentManager().getFragments().get(0);
        com.eltetor.base.webview.ZPJsInterface bridge = (com.eltetor.base.webview.ZPJsInterface)
                org.robolectric.Shadows.shadowOf(firstTab.getBarWebView()).getJavascriptInterface("wifi_native_call");
        bridge.postNativeEvent("{\"func\":\"shareToWechat\",\"data\":{\"shareType\":\"urlPage\",\"url\":\"https://jobs.example/p/1\","
                + "\"picUrl\":\"" + url("/thumb.png") + "\",\"title\":\"A job\",\"description\":\"Come and see\"}}");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        SendMessageToWX.Req req = nextRequest();
        WXWebpageObject page = (WXWebpageObject) req.message.mediaObject;
        assertEquals("https://jobs.example/p/1", page.webpageUrl);
        assertEquals("A job", req.message.title);
        assertEquals("Come and see", req.message.description);
        // No scene is given in the page data, and the request goes out with scene 0.
        assertEquals(0, req.scene);
        assertTrue(req.transaction.startsWith("webpage"));
        assertJpegThumb(req);
        assertEquals("/thumb.png", hits.poll());
        // A second sendReq within 2 s would mean more than one page answered the same event.
        assertNull("one page shares once", sent.poll(2, TimeUnit.SECONDS));
        com.eltetor.base.utils.SPUtils.INSTANCE.clearPreference();
    }

    @Test
    public void miniProgramShareReachesTheSdkWithTheEntryValuesAndItsCover() throws Exception {
        WechatEntry.MiniProgramEntry entry = new WechatEntry.MiniProgramEntry();
        entry.setWebPageUrl("https://jobs.example/p/2");
        entry.setPicUrl(url("/cover.png"));
        entry.setMiniId("gh_0123456789ab");
        entry.setPath("pages/job?id=2");
        entry.setMiniProgramType(2);
        entry.setTitle("Mini job");
        entry.setDescription("Open in the mini program");
        // Target scene 1 on the entry; the request still goes out with scene 0, as asserted below.
        entry.setTargetScene(1);
        share().shareMiniProgram(entry);

        SendMessageToWX.Req req = nextRequest();
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("https://jobs.example/p/2", mini.webpageUrl);
        assertEquals("gh_0123456789ab", mini.userName);
        assertEquals("pages/job?id=2", mini.path);
        assertEquals(2, mini.miniprogramType);
        assertEquals("Mini job", req.message.title);
        assertEquals("Open in the mini program", req.message.description);
        assertEquals(0, req.scene);
        assertJpegThumb(req);
        assertEquals("/cover.png", hits.poll());
    }

    @Test
    public void shareWhoseThumbnailCannotBeFetchedSendsNothing() throws Exception {
        // The .jpg path gets a 404 from the loopback server.
        share().shareWebPage("https://jobs.example/p/3", url("/missing.jpg"), "Gone", "No picture");

        assertEquals("/missing.jpg", hits.poll(10, TimeUnit.SECONDS));
        // When the thumbnail download fails, nothing reaches sendReq.
        assertNull(sent.poll(2, TimeUnit.SECONDS));
    }
}
