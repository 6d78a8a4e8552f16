package com.brinerio.kitmodule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.webview.event.WebPageEvent;
import com.zennora.zhaopin.MainActivity;
import com.zennora.zhaopin.standin.ZpApiServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZpEventTest {

    private ZpApiServer server;
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        // Each teardown step is guarded because the test can fail before the activity or server
        // exists.
        if (main != null) main.pause().stop().destroy();
        if (server != null) server.stop();
    }

    @Test
    public void aPageEventIsSentAsOneBase64JsonParameter() throws Exception {
        server = ZpApiServer.start();
        // Saved before MainActivity is set up, so the event request goes to the local server.
        SPUtils.INSTANCE.putSharedPreferences("base_zp_app_host", server.base());

        main = Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new WebPageEvent.DaDianEvent(7000, "{\"s\":1}"));

        List<String> requests = server.requests();
        // Polls up to 100 times at 100 ms, about 10 seconds, because the request arrives
        // asynchronously.
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(100);
            requests = server.requests();
        }
        assertTrue(requests.toString(), !requests.isEmpty() && requests.get(0).startsWith("GET / {"));
        // The JSON follows "GET / " in the recorded request. Fields a, ap and s are checked
        // against the posted event.
        JSONObject event = JSON.parseObject(requests.get(0).substring("GET / ".length()));
        assertEquals(7000, event.getIntValue("a"));
        assertEquals("{\"s\":1}", event.getString("ap"));
        assertEquals("88", event.getString("s"));
    }
}
