/*
 * Static helpers that read package and device facts and return a fallback instead of throwing.
 * Installed-app checks fall back to false, this app's version falls back to "0.0" or 0, and device
 * identifiers fall back to an empty string.
 */
package com.elbebex.auth.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zennora.openapi.common.log.WkLog;
import com.zennora.openapi.common.utils.IMEIUtil;

public class DeviceUtils {
	/**
	 * A null or empty package name returns false without a lookup, and a NameNotFoundException
	 * also gives false. GET_UNINSTALLED_PACKAGES widens the lookup to packages that were removed
	 * but kept their data.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {

		if (packageName == null || packageName.length() == 0) {
			return false;
		}

		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			// 未安装
		}
		return info != null;
	}

	/**
	 * Gets the app's version name.
	 */
	public static String getAppVersionName(final Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			WkLog.e(e);
		}
		WkLog.e("No app version found");
		return "0.0";
	}

	/**
	 * Gets the app's version code.
	 */
	public static int getAppVersionCode(final Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			WkLog.e(e);
		}
		WkLog.e("No app version found");
		return 0;
	}

	/**
	 * Any Throwable from IMEIUtil is swallowed and becomes an empty string, so callers can test
	 * with TextUtils.isEmpty.
	 */
	public static String getImei(Context context) {
		try {
			return IMEIUtil.getImeiGently(context);
		} catch (Throwable e) {
		}
		return "";
	}

	public static String getSimSerialNumber(Context context) {
		// The SIM serial is read only when an IMEI is available. If there is no IMEI, or any error
		// occurs, an empty string is returned.
		if (TextUtils.isEmpty(getImei(context))) {
			// 如果没有传入IMEI 则不传入SimSerialNumber
			return "";
		}
		try {
			TelephonyManager mm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mm != null) {
				return mm.getSimSerialNumber();
			}
		} catch (Throwable e) {
		}
		return "";
	}

	public static String getMacAddress(Context context) {
		// A missing connection info gives an empty string. Any exception, including a null
		// WifiManager, also ends in an empty string.
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	        WifiInfo info = wm.getConnectionInfo();
	        return info != null ? info.getMacAddress() : "";
		} catch (Exception e) {
		}
        return "";
	}
}
