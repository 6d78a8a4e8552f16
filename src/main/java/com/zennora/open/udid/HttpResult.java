package com.zennora.open.udid;

/**
 * Outcome of an HttpRequest: success with the parsed result, or failure with the error and, for
 * an answer the server refused, its body.
 */
public final class HttpResult<T> {
    public final int statusCode;
    public final T result;
    public final boolean success;
    public final Throwable error;
    public final String errorBody;

    /**
     * Success form: error and errorBody are null, while result is whatever the parser produced.
     */
    public HttpResult(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
        this.success = true;
        this.error = null;
        this.errorBody = null;
    }

    /**
     * Failure form: result is always null and success false, whichever factory builds it.
     */
    private HttpResult(int statusCode, Throwable error, String errorBody) {
        this.statusCode = statusCode;
        this.result = null;
        this.success = false;
        this.error = error;
        this.errorBody = errorBody;
    }

    /**
     * errorBody is left null, for failures without a server body.
     */
    public static <T> HttpResult<T> error(int statusCode, Throwable error) {
        return new HttpResult<T>(statusCode, error, null);
    }

    public static <T> HttpResult<T> error(int statusCode, Throwable error, String errorBody) {
        return new HttpResult<T>(statusCode, error, errorBody);
    }
}
