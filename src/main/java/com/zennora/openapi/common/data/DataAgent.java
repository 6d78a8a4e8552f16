package com.zennora.openapi.common.data;

import java.util.Map;

/**
 * Analytics bridge held by WKCommon: the SDK modules report pages and events through it, and
 * WKConfig hands in the one that forwards to WKData.
 */
public interface DataAgent {
    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void onEvent(String key);

    void onEvent(String key, Map<String, String> argMap);

    /**
     * This overload adds a numeric value to the event besides its string arguments.
     */
    void onEvent(String key, Map<String, String> argMap, long value);
}
