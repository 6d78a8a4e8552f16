package com.zennora.data.open;

import java.util.List;

/**
 * The per-report parameters the reporter puts beside the events.
 */
interface DeviceInfoProvider {
    String getWkid();

    String getDeviceInfo();

    String getAppId();

    String getChannel();

    String getChannelId();

    String getManufacturer();

    String getModel();

    String getAppInfo();

    String getPublicParams();

    long getLastActive();

    long getLastOpen();

    long getLastBackground();

    long getLastUpdate();

    String getAesKey();

    String getAesIv();

    int getVersionCode();

    String getVersionName();

    String getLanguage();

    String getNetType();

    String getSsid();

    String getBssid();

    String getMac();

    String getImei();

    /**
     * A raw List, so its element type is not checked here.
     */
    List getAutoEvents();

    String getSdkVersion();
}
