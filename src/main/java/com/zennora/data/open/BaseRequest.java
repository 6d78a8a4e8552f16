/*
 * Describes one HTTP call and its settings, which RequestTask.performRequest reads to open a
 * connection; subclasses turn the RawResponse into a ResponseResult through parseResponse. send
 * runs that path on the caller's thread and turns any failure into an error ResponseResult instead
 * of throwing.
 */
package com.zennora.data.open;

import java.io.IOException;
import java.util.HashMap;

public abstract class BaseRequest {
  public final int method;
  public final String url;
  public final byte[] body;
  public final ResponseListener callback;
  public int connectTimeout;
  public int readTimeout;
  public boolean logResponseBody;
  public boolean logRequestBody;
  public final HashMap headers;

  public BaseRequest(final String url, final byte[] body, final ResponseListener callback) {
    this.headers = new HashMap();
    // Both timeouts are in milliseconds and are handed to HttpURLConnection by performRequest, so
    // 30000 gives 30 seconds each.
    this.connectTimeout = 30000;
    this.readTimeout = 30000;
    this.logResponseBody = false;
    this.logRequestBody = false;
    // The only constructor fixes method to 1, which getMethodName maps to POST and which makes
    // performRequest write the body.
    this.method = 1;
    this.url = url;
    this.body = body;
    this.callback = callback;
  }

  public abstract ResponseResult parseResponse(RawResponse p0);

  // Runs the request synchronously on the calling thread.
  public final ResponseResult send() {
    try {
      RawResponse rawResponse = RequestTask.performRequest(this);
      return parseResponse(rawResponse);
    } catch (Throwable e) {
      // HttpException is tested first so a non-2xx reply keeps its status code and error body; a
      // 404 reply yields statusCode 404, while IOException and other failures get -1.
      if (e instanceof HttpException) {
        ErrorLogger.errorCause(e, "#WKNet# HttpException");
        HttpException exception = (HttpException) e;
        int statusCode = exception.statusCode;
        String errorBody = exception.responseBody;
        return new ResponseResult(statusCode, exception, errorBody);
      }
      if (e instanceof IOException) {
        ErrorLogger.errorCause(e, "#WKNet# IOException");
      } else {
        ErrorLogger.errorCause(e, "#WKNet# Exception");
      }
      return ResponseResult.ofError(-1, e);
    }
  }

  public final String getMethodName() {
    switch (this.method) {
      case 0:
        return "GET";
      case 1:
        return "POST";
      case 2:
        return "PUT";
      case 3:
        return "DELETE";
      case 4:
        return "HEAD";
      case 5:
        return "OPTIONS";
      case 6:
        return "TRACE";
      case 7:
        return "PATCH";
      default:
        return "UNKNOWN";
    }
  }
}
