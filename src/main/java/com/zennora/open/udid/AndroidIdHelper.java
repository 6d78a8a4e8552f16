package com.zennora.open.udid;

/**
 * Reads the Android ID from the parameters held by UdidParamsHolder, returning null when none have
 * been set.
 */
public final class AndroidIdHelper {
    public static String getAndroidId() {
        WKUdidParams params = UdidParamsHolder.getParams();

        if (params == null) {
            return null;
        }

        return params.getAndroidId();
    }
}
