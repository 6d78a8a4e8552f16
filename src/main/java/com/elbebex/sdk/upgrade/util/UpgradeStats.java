package com.elbebex.sdk.upgrade.util;

import com.elbebex.dm.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级事件统计，经由数据SDK上报
 */
public final class UpgradeStats {

    public static void onEvent(String eventId) {
        // Events without parameters still pass an empty map rather than null.
        DLUtils.onEvent(eventId, new HashMap<String, String>());
    }

    /**
     * 无网络时的事件，由数据SDK缓存后再上报
     */
    public static void onOfflineEvent(String eventId) {
        onEvent(eventId);
    }

    public static void onEventWithData(Map<String, String> data, String eventId) {
        // The map is copied first, so later changes the caller makes to data do not reach the
        // reported event.
        DLUtils.onEvent(eventId, new HashMap<String, String>(data));
    }
}
