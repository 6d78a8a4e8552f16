/*
 * Checks in the background whether a newer SDK version has been published and, if so, logs a
 * prominent warning. checkSDKVersion starts a thread that, for debuggable apps only, gets the
 * remote version string from fetchRemoteVersion and compares it with the given version one
 * component at a time. Nothing is returned to the caller, and all errors are swallowed.
 */
package com.zennora.openapi.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VersionUtils {

    public static void checkSDKVersion(final Context context, final String version) {
        try {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // Non-debuggable apps return at once, so the network request is made only
                        // when FLAG_DEBUGGABLE is set.
                        boolean debuggable = (0 != (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
                        String rv = null;
                        if (debuggable) {
                            rv = fetchRemoteVersion();
                        } else {
                            return;
                        }
                        if (TextUtils.isEmpty(rv))
                            return;
                        String[] remote_array = rv.split("\\.");
                        String[] curr_array = version.split("\\.");
                        // Skips leading components that are equal as strings. For example, remote
                        // 2.3.1 against current 2.3.0 stops at idx 2.
                        int idx = 0;
                        while (idx < remote_array.length && idx < curr_array.length) {
                            if (remote_array[idx].equals(curr_array[idx])) {
                                idx++;
                            } else {
                                break;
                            }
                        }
                        int diff = 0;
                        // If both versions still have a component at idx, the two are compared as
                        // integers: 2.3.1 against 2.3.0 gives 1 and 10 against 9 also gives 1.
                        // Otherwise the longer version counts as newer, so 2.3.1 against 2.3 gives
                        // 1 and 2.3 against 2.3 gives 0. A non-numeric component throws and
                        // silently ends the check.
                        if (idx < remote_array.length && idx < curr_array.length) {

                            diff = (new Integer(remote_array[idx])).compareTo(new Integer(curr_array[idx]));
                            diff = Integer.signum(diff);
                        } else {
                            diff = remote_array.length - curr_array.length;
                            diff = Integer.signum(diff);
                        }

                        // Only a strictly newer remote version is logged. An equal or older one
                        // produces no output.
                        if (diff > 0) {
                            StringBuilder sb = new StringBuilder();
                            String info = "# Current wifi open sdk is deprecated, please update to " + rv + "!!! #\n";
                            sb.append(" \n")
                                    .append("##################################################################\n")
                                    .append(info)
                                    .append(info)
                                    .append(info)
                                    .append("# You can download it from https://sdk.vendor.example/#/download #\n")
                                    .append("##################################################################\n")
                                    .append("\n");
                            Log.e("WK", sb.toString());
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }).start();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the result field of a JSON response whose code is "0000". A non-200 status, any
     * other code or any error gives null. The wk.sdk.version.url system property can override the
     * endpoint.
     */
    private static String fetchRemoteVersion() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("wk.sdk.version.url", "https://open.partner.example/api/sdkversion/get?product=aio"));
            conn = (HttpURLConnection) url.openConnection();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                String line;
                InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                BufferedReader br = new BufferedReader(isr);
                while ((line = br.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                isr.close();

                JSONObject object = new JSONObject(sb.toString());
                String code = object.optString("code", null);
                if ("0000".equals(code)) {
                    return object.optString("result", null);
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on every path, including the
                // early returns.
                conn.disconnect();
            }
        }
        return null;
    }
}
