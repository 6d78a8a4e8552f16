/*
 * Stand-in for the WKData analytics server (the endpoint that receives the SDK's event reports),
 * which can't be had. It listens on 127.0.0.1, takes each report POSTed to /wkdata/report, keeps
 * its body (in memory and, when given a file, one line per report in that file) and answers
 * {"retCd":"0"}. An empty body is refused with 400, another path with 404, another method with 405.
 */
package com.zennora.data.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AnalyticsServer {
    public static final String PATH = "/wkdata/report";

    private final HttpServer server;
    private final File keepFile;
    private final List<String> reports = new ArrayList<>();

    private AnalyticsServer(HttpServer server, File keepFile) {
        this.server = server;
        this.keepFile = keepFile;
    }

    /**
     * Starts on the given loopback port (0 picks a free one); keepFile may be null.
     */
    public static AnalyticsServer start(int port, File keepFile) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        AnalyticsServer standIn = new AnalyticsServer(http, keepFile);
        http.createContext("/", standIn.new ReportHandler());
        http.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Bodies of the reports received so far, oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void keep(String body) throws IOException {
        reports.add(body);
        notifyAll();
        if (keepFile != null) {
            try (OutputStream out = new FileOutputStream(keepFile, true)) {
                out.write((body.replace('\n', ' ') + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Waits up to timeoutMs until at least count reports arrived; returns them. */
    public synchronized List<String> awaitReports(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (reports.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(reports);
    }

    private final class ReportHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                int status;
                String answer;
                if (!PATH.equals(exchange.getRequestURI().getPath())) {
                    status = 404;
                    answer = "{\"retCd\":\"404\"}";
                } else if (!"POST".equals(exchange.getRequestMethod())) {
                    status = 405;
                    answer = "{\"retCd\":\"405\"}";
                } else {
                    String body = read(exchange.getRequestBody());
                    if (body.trim().isEmpty()) {
                        status = 400;
                        answer = "{\"retCd\":\"400\"}";
                    } else {
                        keep(body);
                        status = 200;
                        answer = "{\"retCd\":\"0\"}";
                    }
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
            } finally {
                exchange.close();
            }
        }

        private String read(InputStream in) throws IOException {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
