package com.brinerio.kitmodule.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltetor.base.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZpEventTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    public void requestSendsTheEventAsOneBase64JsonParameter() throws Exception {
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

        ZpEvent.newBuilder().actionId(7000).actionParams("{\"s\":1}").request();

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
