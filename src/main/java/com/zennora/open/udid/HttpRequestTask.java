/*
 * Performs one blocking HTTP exchange with HttpURLConnection and returns its status, body and
 * headers as a NetworkResponse. performRequest logs the outgoing request, applies the headers and
 * writes the body for POST, PUT and PATCH. It throws IOException when no status can be read and
 * HttpStatusException for any status outside 200–299, so only successful replies are returned. Run
 * as a Runnable, the task makes the same call at background priority, parses it with the request's
 * parseResponse, and passes the result or the error to the ResponseDispatcher held in listener.
 */
package com.zennora.open.udid;

import android.os.Process;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HttpRequestTask implements Runnable {

    private HttpRequest request;
    private ResponseDispatcher listener;

    HttpRequestTask(HttpRequest request) {
        this.request = request;
        this.listener = null;
    }

    @Override
    public final void run() {
        // Lowers the priority of whichever thread runs the task, so it yields CPU to foreground
        // threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {

            NetworkResponse resp = performRequest(request);
            HttpResult response = request.parseResponse(resp);

            // Delivery goes through the dispatcher's executor, so it happens on that executor's
            // thread, not this one.
            listener.executor.execute(new ResponseDispatcher.DeliveryRunnable(request, response));
        } catch (IOException e) { // 网络错误
            Logger.error(e, "#WKNet# IOExeception");
            listener.postError(request, e);
        } catch (Throwable throwable) {
            Logger.error(throwable, "#WKNet# Fatal Error");
            listener.postError(request, throwable);
        }
    }


    /**
     * Reports failures by throwing IOException, HttpStatusException included, instead of returning
     * them; HttpRequest.execute and run both catch it.
     */
    public static NetworkResponse performRequest(HttpRequest request) throws IOException {
        // do networking
        // 记录Request
        try {
            // Each logging block swallows all throwables, so a logging failure never stops the
            // request. The body is logged in full only when logRequestBody is set; otherwise only
            // its length is logged.
            if (request.body == null) {
                Logger.verbose("#WKNet# [%s] >>>> %s %s", Thread.currentThread().getId(), request.getMethodName(), request.url);
            } else if (request.logRequestBody) {
                Logger.verbose("#WKNet# [%s] >>>> %s %s\n%s", Thread.currentThread().getId(), request.getMethodName(), request.url, new String(request.body));
            } else {
                Logger.verbose("#WKNet# [%s] >>>> %s %s request[%s byte]", Thread.currentThread().getId(), request.getMethodName(), request.url, request.body.length);
            }
        } catch (Throwable ignored) {
        }

        HashMap<String, String> allHeaders = new HashMap<String, String>(request.headers);

        URL parsedUrl = new URL(request.url);
        HttpURLConnection connection = (HttpURLConnection) parsedUrl.openConnection();

        connection.setConnectTimeout(request.connectTimeout);
        connection.setReadTimeout(request.readTimeout);
        // With caching off, every call reaches the server; doInput lets the response be read.
        connection.setUseCaches(false);
        connection.setDoInput(true);

        for (String headerName : allHeaders.keySet()) {
            connection.addRequestProperty(headerName, allHeaders.get(headerName));
        }


        // The verb must be set before writeBody, because getOutputStream connects and the method
        // cannot change after that.
        connection.setRequestMethod(request.getMethodName());
        // POST, PATCH and PUT send the request body
        switch (request.method) {
            // POST and PATCH share one branch and PUT has its own, but all three write the body.
            // Other methods send none, even when body is set.
            case 1:
            case 7:
                writeBody(connection, request);
                break;
            case 2:
                writeBody(connection, request);
                break;
        }

        // check http response code
        int responseCode = connection.getResponseCode();
        // By now getResponseCode has connected and sent the request; its own IOExceptions, such as
        // timeouts, propagate to the caller.
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.

            try {
                // If the error stream is null, readAll throws and the catch drops this log line;
                // the IOException below is still thrown.
                String body = new String(readAll(connection.getErrorStream()));
                Logger.verbose("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, body);
            } catch (Throwable ignored) {
            }

            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // Headers are captured before the status check so both HttpStatusException and
        // NetworkResponse carry them.
        Map<String, List<String>> headers = connection.getHeaderFields();
        // Any status outside 200–299 becomes an HttpStatusException. Its message is the error body
        // when one can be read, and null otherwise.
        if (!((responseCode >= 200) && (responseCode <= 299))) {
            String body = null;
            try {
                body = new String(readAll(connection.getErrorStream()));
                Logger.verbose("#WKNet# [%s] <<<< %s %s\n%s", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, body);
            } catch (Throwable ignored) {
            }

            throw new HttpStatusException(responseCode, body, headers);
        }

        byte[] data = readResponseBody(connection);

        try {
            // 记录Response
            if (request.logResponseBody) {
                Logger.verbose("#WKNet# [%s] <<<< [%s] %s %s\n%s", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, new String(data));
            } else {
                Logger.verbose("#WKNet# [%s] <<<< [%s] %s %s response[%s byte]", Thread.currentThread().getId(), responseCode, request.getMethodName(), request.url, data.length);
            }
        } catch (Throwable ignored) {
        }

        return new NetworkResponse(responseCode, data, headers);
    }

    /**
     * A null body opens no output stream. Otherwise the bytes are copied in 1024-byte chunks, and
     * the stream is closed even if a write fails.
     */
    private static void writeBody(HttpURLConnection connection, HttpRequest request) throws IOException {
        if (request.body != null) {
            connection.setDoOutput(true);

            byte[] buf = new byte[1024];
            DataOutputStream output = null;
            try {
                InputStream input = new ByteArrayInputStream(request.body);
                int n = 0;
                output = new DataOutputStream(connection.getOutputStream());
                while ((n = input.read(buf, 0, 1024)) != -1) {
                    output.write(buf, 0, n);
                }
                output.flush();
            } finally {
                if (output != null) {
                    output.close();
                }
            }
        }
    }

    /**
     * Reads the stream to its end and closes it in every case. A null stream makes the first read
     * throw NullPointerException.
     */
    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            byte[] buf = new byte[1024];
            int n = 0;
            output = new ByteArrayOutputStream();
            while ((n = input.read(buf)) != -1) {
                output.write(buf, 0, n);
            }
            return output.toByteArray();
        } finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Falls back to the error stream when getInputStream throws, so a body is still read in that
     * case.
     */
    private static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
        InputStream input;
        try {
            input = connection.getInputStream();
        } catch (IOException e) {
            input = connection.getErrorStream();
        }
        return readAll(input);
    }
}
