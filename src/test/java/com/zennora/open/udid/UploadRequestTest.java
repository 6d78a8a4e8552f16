package com.zennora.open.udid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UploadRequestTest {
    private HttpServer server;
    private volatile String received;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, and the server listens on loopback only.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[512];
                // The whole body is read before answering, so received holds the complete upload.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            received = ex.getRequestMethod() + " " + body.toString("UTF-8");
            String path = ex.getRequestURI().getPath();
            // The path's ending picks the answer. "broken" gives 500 with "oops", "refused" gives
            // 200 with retCd "7", and anything else gives 200 with retCd "0".
            int code = path.endsWith("broken") ? 500 : 200;
            byte[] answer = (path.endsWith("broken") ? "oops" : path.endsWith("refused")
                    ? "{\"retCd\":\"7\"}" : "{\"retCd\":\"0\"}").getBytes(StandardCharsets.UTF_8);
            // The length is known in advance, so the response is sent with that Content-Length.
            ex.sendResponseHeaders(code, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private HttpResult<String> upload(String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // The body is posted as raw bytes. The server records the method and the body unchanged.
        return new UploadRequest(url, "pid=00500101&dhid=abc".getBytes(StandardCharsets.UTF_8)).execute();
    }

    @Test
    public void onlyRetCdZeroIsASuccessfulUpload() {
        HttpResult<String> ok = upload("/dc/fa.scmd");
        assertEquals("POST pid=00500101&dhid=abc", received);
        assertTrue(ok.success);
        assertEquals("{\"retCd\":\"0\"}", ok.result);

        HttpResult<String> refused = upload("/dc/refused");
        // An HTTP 200 whose retCd is not "0" is still a failure, and the body lands in errorBody.
        assertFalse(refused.success);
        assertEquals("{\"retCd\":\"7\"}", refused.errorBody);

        HttpResult<String> broken = upload("/dc/broken");
        // A non-2xx status gives an HttpStatusException carrying the status code and the body.
        assertFalse(broken.success);
        assertEquals(500, broken.statusCode);
        assertTrue(broken.error instanceof HttpStatusException);
        assertEquals("oops", broken.errorBody);
    }
}
