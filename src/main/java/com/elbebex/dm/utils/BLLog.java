package com.elbebex.dm.utils;

import com.zennora.openapi.common.log.WkLog;

public final class BLLog {

    /**
     * Debug messages are routed through WkLog.
     */
    public static void d(String msg) {
        WkLog.d(msg);
    }
}
