/*
 * Queued page end with no extra parameters: calls trackPageEndWithMap with the name, the timestamp
 * and a null map.
 */
package com.zennora.data.open;

final class PageEndTask extends SafeRunnable {
    final String pageName;
    final long timestamp;

    PageEndTask(String pageName, long timestamp) {
        this.pageName = pageName;
        this.timestamp = timestamp;
    }

    @Override
    public final void doWork() {
        WKData.getSessionTracker().trackPageEndWithMap(pageName, timestamp,
                null);
    }
}
