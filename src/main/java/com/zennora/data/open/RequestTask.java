/*
 * Performs a BaseRequest over HttpURLConnection and, when run on a pool thread, hands the outcome
 * to ResultDelivery. performRequest logs the outgoing call, applies timeouts, headers and method,
 * writes the body for POST, PUT and PATCH, then reads the status: -1 becomes IOException, a code
 * outside 200 to 299 becomes HttpException, and otherwise the body is read into a RawResponse. run
 * adds parseResponse and routes the success or any Throwable to the handler thread.
 */
package com.zennora.data.open;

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

final class RequestTask implements Runnable {

  private BaseRequest request;
  private ResultDelivery delivery;

  RequestTask(BaseRequest request, ResultDelivery delivery) {
    this.request = request;
    this.delivery = delivery;
  }

  @Override public final void run() {
    // Lowers this pool thread's priority so network work competes less with the main thread.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    try {
      RawResponse rawResponse = performRequest(request);

      ResponseResult response = request.parseResponse(rawResponse);

      // parseResponse runs on this worker thread; only the callback invocation is posted to the
      // handler.
      delivery.executor.execute(new ResultDelivery.DeliveryRunnable(request, response));
    } catch (IOException e) {
      ErrorLogger.errorCause(e, "#WKNet# IOExeception");
      delivery.deliverError(request, e);
    } catch (Throwable e) {
      ErrorLogger.errorCause(e, "#WKNet# Fatal Error");
      delivery.deliverError(request, e);
    }
  }

  public static RawResponse performRequest(BaseRequest request) throws IOException {
    try {
      // Logging sits in catch-all blocks so a formatting or string conversion failure does not
      // stop the request.
      if (request.body == null) {
        ErrorLogger.verbose("#WKNet# [%s] >>>> %s %s",
            Thread.currentThread().getId(),
            request.getMethodName(),
            request.url);
      } else {
        if (request.logRequestBody) {
          ErrorLogger.verbose("#WKNet# [%s] >>>> %s %s\n%s",
              Thread.currentThread().getId(),
              request.getMethodName(),
              request.url,
              new String(request.body));
        } else {
          ErrorLogger.verbose("#WKNet# [%s] >>>> %s %s request[%s byte]",
              Thread.currentThread().getId(),
              request.getMethodName(),
              request.url,
              request.body.length);
        }
      }
    } catch (Throwable ignored) {
    }

    // Copies the headers into a typed map before iterating; addRequestProperty adds to any
    // existing value for a name rather than replacing it.
    Map<String, String> headers = new HashMap<>(request.headers);

    HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
    connection.setConnectTimeout(request.connectTimeout);
    connection.setReadTimeout(request.readTimeout);
    connection.setUseCaches(false);
    connection.setDoInput(true);

    for (String headerName : headers.keySet()) {
      connection.addRequestProperty(headerName, headers.get(headerName));
    }

    // Method and body must be set before getResponseCode, which connects and sends the request.
    setConnectionParametersForRequest(connection, request);
    int responseCode = connection.getResponseCode();
    // HttpURLConnection returns -1 when the reply is not valid HTTP.
    if (responseCode == -1) {
      try {
        String errorString = new String(readStream(connection.getErrorStream()));
        ErrorLogger.verbose("#WKNet# [%s] <<<< [%s] %s %s\n%s",
            Thread.currentThread().getId(),
            responseCode,
            request.getMethodName(),
            request.url, errorString);
      } catch (Throwable ignored) {
      }
      throw new IOException("Could not retrieve response code from HttpUrlConnection.");
    }
    Map<String, List<String>> responseHeaders = connection.getHeaderFields();

    // The success window is 200 to 299: 204 passes through, while 304 or 500 raise HttpException
    // carrying the code, any error-stream text and the response headers.
    if (responseCode < HttpURLConnection.HTTP_OK || responseCode > 299) {
      String errorString = null;
      try {
        errorString = new String(readStream(connection.getErrorStream()));
        ErrorLogger.verbose("#WKNet# [%s] <<<< %s %s %s\n%s",
            Thread.currentThread().getId(),
            responseCode,
            request.getMethodName(),
            request.url, errorString);
      } catch (Throwable ignored) {
      }
      throw new HttpException(responseCode, errorString, responseHeaders);
    }

    byte[] rawBody = readResponseBody(connection);

    try {
      if (request.logResponseBody) {
        ErrorLogger.verbose("#WKNet# [%s] <<<< [%s] %s %s\n%s",
            Thread.currentThread().getId(),
            responseCode,
            request.getMethodName(),
            request.url,
            new String(rawBody));
      } else {
        ErrorLogger.verbose("#WKNet# [%s] <<<< [%s] %s %s response[%s byte]",
            Thread.currentThread().getId(),
            responseCode,
            request.getMethodName(),
            request.url,
            rawBody.length);
      }
    } catch (Throwable ignored) {
    }

    return new RawResponse(responseCode, rawBody, responseHeaders);
  }

  private static void setConnectionParametersForRequest(HttpURLConnection connection,
      BaseRequest request) throws IOException {
    connection.setRequestMethod(request.getMethodName());
    // 7 = PATCH, 2 = PUT, 1 = POST: methods that carry a body
    switch (request.method) {
      case 7:
      case 2:
      case 1:
        // The body is written only for these methods; for any other method a non-null body is
        // ignored.
        writeBody(connection, request);
        break;
      default:
        break;
    }
  }

  private static void writeBody(HttpURLConnection connection, BaseRequest request)
      throws IOException {
    byte[] body = request.body;
    if (body == null) {
      return;
    }

    // setDoOutput must be true before getOutputStream, otherwise HttpURLConnection refuses to open
    // an output stream.
    connection.setDoOutput(true);

    DataOutputStream outputStream = null;
    try {
      InputStream input = new ByteArrayInputStream(body);
      outputStream = new DataOutputStream(connection.getOutputStream());
      // Copies the body in 1024-byte chunks; a 2500-byte body goes out as writes of 1024, 1024 and
      // 452 bytes.
      byte[] buffer = new byte[1024];
      int read;
      while ((read = input.read(buffer, 0, buffer.length)) != -1) {
        outputStream.write(buffer, 0, read);
      }
      outputStream.flush();
    } finally {
      if (outputStream != null) {
        outputStream.close();
      }
    }
  }

  /**
   * Reads the stream to its end and closes it, returning all bytes; an empty stream yields a
   * zero-length array.
   */
  private static byte[] readStream(InputStream inputStream) throws IOException {
    ByteArrayOutputStream outputStream = null;
    try {
      byte[] buffer = new byte[1024];
      int length;
      outputStream = new ByteArrayOutputStream();
      while ((length = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, length);
      }
      return outputStream.toByteArray();
    } finally {
      if (inputStream != null) {
        inputStream.close();
      }
      if (outputStream != null) {
        outputStream.close();
      }
    }
  }

  private static byte[] readResponseBody(HttpURLConnection connection) throws IOException {
    InputStream stream;
    try {
      // getInputStream can throw for some replies, in which case the error stream is read instead.
      stream = connection.getInputStream();
    } catch (IOException e) {
      stream = connection.getErrorStream();
    }
    return readStream(stream);
  }
}
