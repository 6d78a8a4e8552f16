package com.zennora.open.udid;

/**
 * Retry policy of an HttpRequest; requests are sent once, so none is set.
 */
public interface RetryPolicy {
}
