/*
 * Wraps an AppInfo provider so that reading a device or app attribute does not fail: a thrown
 * Exception or a null result becomes an empty string, or 0 for the connection type.
 */
package com.zennora.data.open;

import android.content.Context;

public final class DeviceInfo3 {

  /**
   * If this is null, each call throws NullPointerException inside its try block, so every getter
   * returns its fallback value.
   */
  private AppInfo provider;
  private Context mContext = null;
  public DeviceInfo3(Context context, AppInfo provider) {
    this.mContext = context;
    this.provider = provider;
  }

  public final int getConnectionType() {
    try {
      // 0 comes back both when the provider reports 0 and when it throws, so callers cannot tell
      // the two apart.
      return provider.getConnectionType();
    } catch (Exception e) {
      return 0;
    }
  }

  public final String getDeviceId() {
    try {
      String deviceId = provider.getDeviceId();
      // Null is mapped to an empty string here and exceptions in the catch, so this getter and the
      // ones below never return null.
      return deviceId == null ? "" : deviceId;
    } catch (Exception e) {
      return "";
    }
  }

  public final String getMacAddress() {
    try {
      String mac = provider.getMacAddress();
      return mac == null ? "" : mac;
    } catch (Exception e) {
      return "";
    }
  }

  public final String getLanguage() {
    try {
      String language = provider.getLanguage();
      return language == null ? "" : language;

    } catch (Exception e) {
      return "";
    }
  }

  public final String getAppVersion() {
    try {
      String appVersion = provider.getAppVersion();
      return appVersion == null ? "" : appVersion;
    } catch (Exception e) {
      return "";
    }
  }


  public final String getOsVersion() {
    try {
      String osVersion = provider.getOsVersion();
      return osVersion == null ? "" : osVersion;
    } catch (Exception e) {
      return "";
    }
  }

  public final String getModel() {
    try {
      String model = provider.getModel();
      return model == null ? "" : model;
    } catch (Exception e) {
      return "";
    }
  }

  public final String getBrand() {
    try {
      String brand = provider.getBrand();
      return brand == null ? "" : brand;

    } catch (Exception e) {
      return "";
    }
  }

}
