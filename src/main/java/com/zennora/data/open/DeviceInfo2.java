/*
 * Reads two identifiers for the running app and device, each falling back to a fixed string when
 * the lookup fails or yields nothing.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

public final class DeviceInfo2 {
  public static String getProcessName(Context context) {
    int pid = android.os.Process.myPid();
    ActivityManager am =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    try {
      // Finds the calling process by pid among the running processes. An exception, or no match,
      // ends at the fixed fallback name.
      for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
        if (info.pid == pid)
          return info.processName;
      }
    } catch (Exception e) {
    }
    return "mda_process";
  }

  public static String getImei(Context context) {
    try {
      TelephonyManager telephonyManager =
          (TelephonyManager) context.getApplicationContext()
              .getSystemService(Context.TELEPHONY_SERVICE);
      // getDeviceId is queried twice. A null result or any exception gives the same fixed string.
      if (telephonyManager.getDeviceId() == null)
        return "1234567890";
      return telephonyManager.getDeviceId();
    } catch (Exception e) {
    }
    return "1234567890";
  }
}
