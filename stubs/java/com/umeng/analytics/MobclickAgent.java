// Stand-in for the UMeng analytics SDK's MobclickAgent (not runnable here): the event calls the app
// makes, written to the log instead of being sent to UMeng.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> data) {
        Log.i(TAG, "event " + eventId + " data=" + data);
    }
}
