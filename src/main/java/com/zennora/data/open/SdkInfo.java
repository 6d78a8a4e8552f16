package com.zennora.data.open;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide SDK state stamped on every report: the current session id (in a sub-process the
 * one copied from the main process), the SDK version and the boot flag.
 */
final class SdkInfo {
    static volatile String sessionId;
    static volatile String version;
    static volatile String dcVer;
    static volatile String rVer;
    /**
     * AtomicBoolean lets threads read and flip it without a lock. It starts false in each process.
     */
    static final AtomicBoolean bootFlag = new AtomicBoolean(false);

    private SdkInfo() {
    }
}
