package com.elbebex.sdk.upgrade.util;

/**
 * 异步任务结果回调
 */
public interface ResultCallback {
    /**
     * obj is untyped, so the receiver must know which concrete type the task hands over.
     */
    void onResult(Object obj);
}
