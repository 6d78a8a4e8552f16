package com.brinerio.kitmodule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltetor.base.utils.SPUtils;
import com.eltetor.base.webview.event.WebPageEvent;
import com.zennora.zhaopin.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZpEventTest {

    private HttpServer server;
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        if (main != null) main.pause().stop().destroy();
        if (server != null) server.stop(0);
    }

    @Test
    public void aPageEventIsSentAsOneBase64JsonParameter() throws Exception {
        BlockingQueue<String> queries = new ArrayBlockingQueue<>(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.offer(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            byte[] body = "{\"retCd\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        SPUtils.INSTANCE.putSharedPreferences("base_zp_app_host", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        main = Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new WebPageEvent.DaDianEvent(7000, "{\"s\":1}"));

        String query = queries.poll(10, TimeUnit.SECONDS);
        assertNotNull(query);
        assertEquals("/", query.substring(0, query.indexOf('?')));
        String p = URLDecoder.decode(query.substring(query.indexOf("?p=") + 3), "UTF-8");
        JSONObject event = JSON.parseObject(new String(Base64.decode(p, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(7000, event.getIntValue("a"));
        assertEquals("{\"s\":1}", event.getString("ap"));
        assertEquals("88", event.getString("s"));
    }
}
