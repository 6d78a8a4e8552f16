/*
 * Static helpers for the push code: process identity, manifest lookups, system-service queries,
 * intent dispatch, file hashing and JSON conversion. Most methods catch failures and return null,
 * false or an empty string instead of throwing, logging through ExceptionLogger or
 * printStackTrace. pushOptionToJson and jsonToPushOption are a pair on the keys p1 to p10, so a
 * key change must be made in both. handlePidChange compares the current pid with the one PidStore
 * holds.
 */
package com.elbebex.push.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.elbebex.push.PushOption;
import com.elbebex.push.WkPushOption;
import com.elbebex.push.guard.ProcessGuard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.List;

import org.json.JSONObject;

public final class PushUtils {

    /**
     * Returns the process name from ApplicationInfo, which is the application's manifest process
     * name and not necessarily the calling process; it falls back to the package name when that is
     * null or the lookup throws, and returns null only for a null context.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo.processName != null) {
                return applicationInfo.processName;
            }
        } catch (Exception e) {
            ExceptionLogger.logThrowable(e);
        }
        return context.getPackageName();
    }

    /**
     * Returns the sticky intent that registerReceiver hands back, or null when none matches or
     * registration throws; the exception is dropped unlogged, so a failed registration looks the
     * same as no sticky broadcast.
     */
    public static Intent registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;
        try {
            intent = context.registerReceiver(receiver, filter);
        } catch (Exception e) {
        }
        return intent;
    }

    /**
     * Writes every field under short keys p1 to p10, with null fields stored as empty strings so
     * that each key is always present; p9 is written for a WkPushOption only.
     */
    public static String pushOptionToJson(PushOption pushOption) {
        if (pushOption != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                String key1 = pushOption.getAppId();
                jsonObject.put("p1", key1 == null ? "" : key1);
                String key2 = pushOption.getAeskey();
                jsonObject.put("p2", key2 == null ? "" : key2);
                String key3 = pushOption.getAesiv();
                jsonObject.put("p3", key3 == null ? "" : key3);
                String key4 = pushOption.getMd5key();
                jsonObject.put("p4", key4 == null ? "" : key4);
                String key5 = pushOption.getChannel();
                jsonObject.put("p5", key5 == null ? "" : key5);
                String key6 = pushOption.getOrigChanId();
                jsonObject.put("p6", key6 == null ? "" : key6);

                String key10 = pushOption.getAppDeviceId();
                jsonObject.put("p10", key10 == null ? "" : key10);

                if (pushOption instanceof WkPushOption) {
                    WkPushOption wkPushOption = (WkPushOption) pushOption;
                    String key7 = wkPushOption.getDHID();
                    jsonObject.put("p7", key7 == null ? "" : key7);
                    String key8 = wkPushOption.getUHID();
                    jsonObject.put("p8", key8 == null ? "" : key8);
                    jsonObject.put("p9", wkPushOption.getSupportPush());
                } else {
                    // p9 is not written here, so a plain PushOption read back through
                    // jsonToPushOption gets optInt's default of 0 for it.
                    jsonObject.put("p7", "");
                    jsonObject.put("p8", "");
                }
                return jsonObject.toString();
            } catch (Exception e) {
                ExceptionLogger.logThrowable(e);
            }
        }
        return null;
    }

    /**
     * 将json字符串转换为PushOption
     */
    public static WkPushOption jsonToPushOption(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // An empty object such as {} gives null, while an object with any key, even an
                // unknown one, gives a WkPushOption whose missing string fields come back as empty
                // strings.
                if (jsonObject.length() == 0) {
                    return null;
                }
                WkPushOption wkPushOption = new WkPushOption();
                wkPushOption.setAppId(jsonObject.optString("p1"));
                wkPushOption.setAeskey(jsonObject.optString("p2"));
                wkPushOption.setAesiv(jsonObject.optString("p3"));
                wkPushOption.setMd5key(jsonObject.optString("p4"));
                wkPushOption.setChannel(jsonObject.optString("p5"));
                wkPushOption.setOrigChanId(jsonObject.optString("p6"));

                wkPushOption.setDHID(jsonObject.optString("p7"));
                wkPushOption.setUHID(jsonObject.optString("p8"));
                wkPushOption.setSupportPush(jsonObject.optInt("p9"));

                wkPushOption.setAppDeviceId(jsonObject.optString("p10"));
                return wkPushOption;
            } catch (Exception e) {
                // Malformed JSON is printed, not sent to ExceptionLogger, and null is returned.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static boolean isPushProcess(final Context ctx) {
        boolean result = false;
        if (ctx != null) {
            String packageName = ctx.getPackageName();
            // The push process is matched by the package name plus ":push", e.g.
            // com.example.app:push for package com.example.app; the result is true when that
            // process is running, even if the caller is another process.
            result = isProcessRunning(ctx, packageName + ":push");
        }
        return result;
    }

    private static boolean isProcessRunning(Context context, String processName) {
        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
                if (lists != null) {
                    for (ActivityManager.RunningAppProcessInfo process : lists) {
                        // Exact match on the full process name; a null list or any throwable gives
                        // false.
                        if (process.processName.equals(processName)) {
                            return true;
                        }
                    }
                }
            } catch (Throwable t) {
                ExceptionLogger.logThrowable(t);
            }
        }

        return false;
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context != null) {
            try {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Null when the service is missing, no network is active, or the lookup throws.
                if (connectivityManager != null) {
                    return connectivityManager.getActiveNetworkInfo();
                }
            } catch (Throwable t) {
                ExceptionLogger.logThrowable(t);
            }
        }
        return null;
    }

    public static String fileMd5(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Maps the whole file read-only and feeds the buffer to the digest in one update call;
            // a missing file, or one larger than Integer.MAX_VALUE bytes, which map rejects, ends
            // in the catch and returns null.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the value positive; %032x keeps leading zeros, so the hex string is
            // always 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            return String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on both the success and the failure path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * type: 0 = activity, 1 = service, 2 = broadcast
     */
    public static void startByType(Context context, Intent intent, int type) {
        // Any type other than 0, 1 or 2 does nothing; failures such as ActivityNotFoundException
        // or a refused service start are logged, not thrown.
        try {
            if (type == 0) {
                context.startActivity(intent);
            } else if (type == 1) {
                context.startService(intent);
            } else if (type == 2) {
                context.sendBroadcast(intent);
            }
        } catch (Throwable t) {
            ExceptionLogger.logThrowable(t);
        }
    }

    /**
     * 通知第三方，sdk已经启动
     */
    public static void sendThirdStartBroadcast(Context ctx, String channel, String appId) {
        Intent intent = new Intent("com.elbebex.wifilocating.push.action.THIRDSTART");
        // Limiting the broadcast to the app's own package means only receivers in this app get it;
        // extra tk carries the app id and bd the channel.
        intent.setPackage(ctx.getPackageName());
        intent.putExtra("tk", appId);
        intent.putExtra("bd", channel);
        PushUtils.startByType(ctx, intent, 2);
    }

    public static String getImei(Context ctx) {
        String imei = "";
        try {
            // The helper class is found by name at run time; if it or its method is absent, the
            // throwable is logged and the empty string is returned, and a null return from the
            // helper is passed through as null.
            Class<?> clazz = Class.forName("com.zennora.openapi.common.utils.IMEIUtil");
            Method method = clazz.getMethod("getImeiGently", Context.class);
            imei = (String) method.invoke(null, ctx);
        } catch (Throwable e) {
            ExceptionLogger.logThrowable(e);
        }
        return imei;
    }

    public static boolean hasActivity(Context context, String clzName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            // When the app declares no activities the array can be null, and the resulting
            // exception is caught, so the answer is false; names must match fully qualified class
            // names.
            for (ActivityInfo activityInfo : info.activities) {
                if (activityInfo.name.equals(clzName)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            ExceptionLogger.logThrowable(t);
        }
        return false;
    }

    public static boolean hasService(Context context, String clzName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            // PushJobScheduler passes PushJobService.class.getName(), so the match is on the fully
            // qualified name; a null services array also ends in the catch and gives false.
            for (ServiceInfo serviceInfo : info.services) {
                if (serviceInfo.name.equals(clzName)) {
                    return true;
                }
            }
        } catch (Throwable t) {
            ExceptionLogger.logThrowable(t);
        }
        return false;
    }

    public static boolean isScreenOn(Context context) {
        boolean isScreenOn = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The false default is returned only when the service lookup or the call throws.
            isScreenOn = pm.isScreenOn();
            return isScreenOn;
        } catch (Throwable th) {
            ExceptionLogger.logThrowable(th);
        }
        return isScreenOn;
    }

    public static void handlePidChange(Context context, int wakeType) {
        int currentPid = android.os.Process.myPid();
        // The guard steps run only when the pid differs from the stored one, so a new process runs
        // them once; the pid is saved after both calls, so if either throws nothing is stored and
        // the next call tries again.
        if (currentPid != PidStore.getMainProcessId(context)) {
            ProcessGuard.a();
            ProcessGuard.b(context, wakeType);
            PidStore.setMainProcessId(context, currentPid);
        }
    }

    public static WifiInfo getWifiInfo(Context ctx) {
        WifiInfo info = null;
        try {
            WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                // Null when the Wi-Fi service is unavailable or the call throws.
                info= wifiManager.getConnectionInfo();
            }
        } catch (Exception e) {
            ExceptionLogger.logThrowable(e);
        }

        return info;
    }

    public static synchronized JSONObject toJsonObject(String info) {
        try {
            // Null or empty text gives null without parsing; text that is not a JSON object also
            // gives null, with the parse error discarded.
            if (!TextUtils.isEmpty(info)) {
                return new JSONObject(info);
            }
        } catch (Exception e) {
        }
        return null;
    }
}
