/*
 * Outcome of one request: success with a parsed result, or failure with a Throwable, a status code
 * and an optional error body.
 */
package com.zennora.data.open;

public final class ResponseResult {
    public final int statusCode;
    public final Object result;
    public final boolean success;
    public final Throwable error;
    public final String errorBody;

    /**
     * Used for failures without an HTTP reply, where send passes -1 and no error body exists.
     */
    public static ResponseResult ofError(int statusCode, Throwable error) {
        return new ResponseResult(statusCode, error, null);
    }

    public ResponseResult(int statusCode, Object result) {
        this.statusCode = statusCode;
        this.result = result;
        this.error = null;
        this.errorBody = null;
        this.success = true;
    }

    ResponseResult(int statusCode, Throwable error, String errorBody) {
        this.statusCode = statusCode;
        this.result = null;
        this.error = error;
        this.errorBody = errorBody;
        this.success = false;
    }
}
