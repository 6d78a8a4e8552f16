/*
 * Returns the device's Wi-Fi MAC address as a string, trying sources in order until one yields a
 * value. The order is WifiManager connection info, the wlan0 sysfs file read through a cat
 * process, the eth0 sysfs file, and finally the hardware addresses of the network interfaces.
 * Errors at each step are caught, so callers receive an empty string or null rather than an
 * exception.
 */
package com.elbebex.push.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public final class WifiMacAddress {

	public static String getWifiMacAddress(Context context) {
		String mac = "";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiMgr == null) {
				return "";
			}

			WifiInfo info = wifiMgr.getConnectionInfo();
			if (info == null) {
				return "";
			}
			mac = info.getMacAddress();
			if (mac == null) {
				mac = "";
			}
			
			// Only that fixed value or an empty result triggers the system fallbacks; any other
			// reported address is returned as is.
			if (mac.equals("02:00:00:00:00:00") || mac.equals("")) {
				mac = getSysMacAddress();
			}
		} catch (Exception e) {
        }
		return mac;
	}

	private static String getSysMacAddress() {
		String str = "";
		String mac = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// Takes the first line of output, trimmed; when there is no output, mac stays empty.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					mac = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (mac == null || "".equals(mac)) {
			try {
				FileReader reader = new FileReader(
						"/sys/class/net/eth0/address");
				String content = readAll(reader);
				reader.close();
				// Upper-cases the text and keeps its first 17 characters, the length of six
				// colon-separated hex pairs. Shorter content throws, which is caught and leaves
				// mac empty.
				mac = content.toUpperCase()
						.substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// try getNetworkMacAddress
		if (mac == null || "".equals(mac)) {
			try {
				mac = getNetworkMacAddress();
			} catch (Exception e) {
			}
		}
		
		return mac;
	}

	private static String getNetworkMacAddress() throws SocketException {
		List<NetworkInterface> networks = Collections
				.list(NetworkInterface.getNetworkInterfaces());
		byte[] mac = null;
		String address = null;
		for (NetworkInterface network : networks) {
			mac = network.getHardwareAddress();
			if (mac == null || mac.length == 0) {
				continue;
			}

			StringBuilder builder = new StringBuilder();
			for (byte b : mac) {
				// Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A and 0xFF
				// give 0A:FF: before the trailing colon is removed.
				builder.append(String.format("%02X:", b));
			}

			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			String hex = builder.toString();

			// keeps the address of the last wlan0 or eth0 interface found
			if (network.getName().equals("wlan0")) {
				address = hex;
			}
			if (network.getName().equals("eth0")) {
				address = hex;
			}
		}

		return address;
	}

	/**
	 * Reads in 4096-character chunks until end of stream and does not close the reader.
	 */
	private static String readAll(Reader rd) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] cb = new char[4096];
		for (int numChars = 0; (numChars = rd.read(cb)) >= 0;) {
			sb.append(cb, 0, numChars);
		}
		return sb.toString();
	}



}
