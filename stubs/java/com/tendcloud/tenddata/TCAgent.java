// Stand-in for the TalkingData analytics SDK's TCAgent (not served): the event calls the app makes,
// written to the log instead of being sent to TalkingData.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TCAgent {
    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label, null);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> data) {
        Log.i(TAG, "event " + eventId + " label=" + label + " data=" + data);
    }
}
