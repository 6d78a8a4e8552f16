package com.zennora.data.open;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The ssid and bssid of the Wi-Fi network the device is connected to.
 */
final class ConnectedWifi {
    final String ssid;
    final String bssid;

    private ConnectedWifi(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }

    /**
     * Null when Wi-Fi is unavailable or not connected.
     */
    static ConnectedWifi from(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                return null;
            }
            WifiInfo info = manager.getConnectionInfo();
            // Network id -1 means no connected network, so no Wi-Fi is reported.
            if (info == null || info.getNetworkId() == -1) {
                return null;
            }
            String ssid = info.getSSID();
            // getSSID wraps a UTF-8 name in double quotes, which are stripped here. The length
            // check keeps a lone quote from being cut.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return new ConnectedWifi(ssid, info.getBSSID());
        } catch (Throwable t) {
            ErrorLogger.e(t);
            return null;
        }
    }
}
