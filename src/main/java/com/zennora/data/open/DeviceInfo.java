/*
 * Gathers device traits into BitField flags. getDeviceSnapshot builds one shared nine-bit field.
 * Bits 0 to 4 are emulator, root, GPS provider listed, BLE feature and fingerprint hardware, and
 * they are computed once under double-checked locking. Bits 5 to 8 are network available,
 * connecting, charging and debug build, and they are rewritten on that same shared object at every
 * call. getRuntimeState instead builds a fresh four-bit field each time. The context-based checks
 * turn a missing context, an absent permission or a thrown error into false.
 */
package com.zennora.data.open;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.zennora.openapi.common.permission.PermissionUtils;

import java.io.File;
import java.util.List;

public class DeviceInfo {
    private static int debugState = -1;

    /**
     * volatile so a thread that sees the reference non-null outside the lock also sees the bits
     * set before it was published.
     */
    private static volatile BitField cachedInfo;

    public static BitField getDeviceSnapshot(Context context) {
        if (cachedInfo == null) {
            synchronized (DeviceInfo.class) {
                if (cachedInfo == null) {
                    BitField info = new BitField(9);
                    boolean emulator = isEmulator();
                    info.set(0, emulator);
                    boolean isRooted = isRoot();
                    info.set(1, isRooted);
                    boolean gpsEnabled = false;
                    if (context != null && PermissionUtils.checkLocationPermissionGranted(context)) {
                        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager != null) {
                            List<String> gpsProviders = locationManager.getAllProviders();
                            if (gpsProviders != null) {
                                // Only checks that a GPS provider exists on the device, not
                                // whether it is switched on.
                                gpsEnabled = gpsProviders.contains(LocationManager.GPS_PROVIDER);
                            }
                        }
                    }
                    info.set(2, gpsEnabled);
                    boolean hasBle = hasBleFeature(context);
                    info.set(3, hasBle);
                    boolean hasFingerPrint = isFingerprintAvailable(context);
                    info.set(4, hasFingerPrint);
                    // Published only once bits 0 to 4 are set.
                    cachedInfo = info;
                }
            }
        }
        // Bits 5 to 8 are written into the shared cached object, so every caller still holding an
        // earlier result sees them change.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context);
        cachedInfo.set(5, networkAvailable);
        boolean networkConnecting = NetworkUtils.isNetworkConnecting(context);
        cachedInfo.set(6, networkConnecting);
        boolean isCharging = false;
        cachedInfo.set(7, isCharging);

        boolean isDebug = isDebugBuild(context);
        cachedInfo.set(8, isDebug);
        return cachedInfo;
    }

    /**
     * Bits: 0 main process, 1 network available, 2 Bluetooth on, 3 airplane mode. Nothing is
     * cached here, though isMainProcess caches its own positive answer.
     */
    public static BitField getRuntimeState(Context context) {
        BitField data = new BitField(4);
        boolean mainProcess = DeviceUtils2.isMainProcess(context);
        data.set(0, mainProcess);
        boolean isNetWorkAvailable = NetworkUtils.isNetworkAvailable(context);
        data.set(1, isNetWorkAvailable);
        boolean bluetoothEnabled = isBluetoothEnabled(context);
        data.set(2, bluetoothEnabled);
        // A setting of 1 means airplane mode is on; an absent setting defaults to 0, read as off.
        int airplaneMode = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        boolean isAirplaneModeOn = airplaneMode == 1;
        data.set(3, isAirplaneModeOn);
        return data;
    }

    /**
     * Any single build-string match is enough; for example, a HARDWARE value containing "goldfish"
     * returns true without the other checks.
     */
    private static boolean isEmulator() {
        try {
            return Build.HARDWARE.contains("goldfish") ||
                    Build.PRODUCT.contains("sdk") ||
                    Build.FINGERPRINT.contains("generic");
        } catch (Exception ignore) {
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private static boolean isBluetoothEnabled(Context context) {
        if (context == null)
            return false;
        if (!PermissionUtils.checkBluetoothPermissionGranted(context)) {
            return false;
        }
        // Below API 18 the BluetoothManager service does not exist, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                return adapter != null && adapter.isEnabled();
            } catch (Throwable ignore) {
            }
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    private static boolean isFingerprintAvailable(Context context) {
        if (context == null)
            return false;
        if (!PermissionUtils.checkUseFingerprintPermissionGranted(context)) {
            return false;
        }

        // FingerprintManager exists only from API 23; older devices report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
                return manager != null && manager.isHardwareDetected();
            } catch (Throwable ignore) {
            }
        }
        return false;
    }

    private static boolean hasBleFeature(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * A test-keys build tag alone returns true. Otherwise the result is true only when one of the
     * listed su or superuser paths exists, and the scan stops at the first hit.
     */
    private static boolean isRoot() {
        String buildTags = Build.TAGS;
        if (buildTags == null || !buildTags.contains("test-keys")) {
            String[] paths = new String[]{
                    "/system/app/Superuser.apk",
                    "/system/app/Kinguser.apk",
                    "/sbin/su",
                    "/system/bin/su",
                    "/system/xbin/su",
                    "/data/local/xbin/su",
                    "/data/local/bin/su",
                    "/system/sd/xbin/su",
                    "/system/bin/failsafe/su",
                    "/data/local/su",
                    "/su/bin/su"
            };

            boolean isSuExists = false;
            for (String path : paths) {
                if (new File(path).exists()) {
                    isSuExists = true;
                    break;
                }
            }

            return isSuExists;
        } else {
            return true;
        }
    }

    /**
     * Reads the static DEBUG field of <package>.BuildConfig by reflection. A missing class or
     * field, or a null context, yields false, and that answer is cached just like a true one.
     */
    private static boolean isDebugBuild(Context context) {
        if (debugState != -1) {
            return debugState == 1;
        }
        boolean isDebug = false;
        try {
            String packageName = context.getPackageName();
            Class<?> clazz = Class.forName(packageName + ".BuildConfig");
            isDebug = (Boolean) clazz.getField("DEBUG").get(null);
        } catch (Throwable ignore) {
        }
        debugState = isDebug ? 1 : 0;
        return isDebug;
    }
}
