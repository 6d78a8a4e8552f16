/*
 * A lazily created, process-wide singleton that holds the context and device identifier strings as
 * public mutable fields. getInstance is synchronized, so only one instance is ever made.
 */
package com.zennora.open.udid;

import android.content.Context;

public final class SdkConfig {

    public Context  mContext;
    public String androidId;
    public String imei;
    public String macAddress;
    public String serialNumber;

    private static SdkConfig instance;

    private SdkConfig() {
    }

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }


}
