/*
 * Queued page end that carries caller parameters: passes the name, the timestamp and the map as
 * given, which may be null, to trackPageEndWithMap.
 */
package com.zennora.data.open;

import java.util.Map;

final class PageEventWithParamsTask extends SafeRunnable {
    final String pageName;
    final long timestamp;
    final Map params;

    PageEventWithParamsTask(String pageName, long timestamp, Map extras) {
        this.pageName = pageName;
        this.timestamp = timestamp;
        this.params = extras;
    }

    @Override
    public final void doWork() {
        WKData.getSessionTracker().trackPageEndWithMap(pageName, timestamp, params);
    }
}
