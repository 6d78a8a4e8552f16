/*
 * Records a page start. It builds a "$page_s" event for the trimmed page name and links it to the
 * previously started page. It then makes this page the previous one and stores its start time in
 * the tracker. Names that are null, empty or only whitespace do nothing.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class PageTrackTask extends SafeRunnable {
    final String pageName;
    final long timestamp;
    final Map params;

    PageTrackTask(String pageName, long timestamp, Map extras) {
        this.pageName = pageName;
        this.timestamp = timestamp;
        this.params = extras;
    }

    @Override
    public final void doWork() {
        PageState pageState = WKData.getSessionTracker();
        String pageName = this.pageName;
        long timestamp = this.timestamp;
        Map extras = this.params;
        if (!TextUtils.isEmpty(pageName)) {
            String page = pageName.trim();
            if (!TextUtils.isEmpty(page)) {
                HashMap params = new HashMap();
                // Extras are copied first, so "page" and "pre" overwrite any extras with those
                // keys.
                if (extras != null && extras.size() > 0) {
                    params.putAll(extras);
                }
                params.put("page", page);
                // "pre" is left out while no previous page is held in the reference.
                if (!TextUtils.isEmpty((CharSequence) pageState.pendingPageRef.get())) {
                    params.put("pre", pageState.pendingPageRef.get());
                }
                pageState.pendingPageRef.set(page);
                pageState.pageStartTimes.put(page, timestamp);
                // -1 is passed as the duration, since a start event has none.
                pageState.trackEvent(false, "$page_s", params, timestamp, -1L);
            }
        }
    }
}
