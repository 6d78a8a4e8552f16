package com.zennora.data.open;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The last "$active" report of this process.
 */
final class ActiveState {
    /**
     * Atomic, so threads can replace or read the last report without holding a lock.
     */
    static final AtomicReference<ReportData> lastActive = new AtomicReference<>();

    private ActiveState() {
    }
}
