/*
 * Decides whether this app holds a permission and returns a PackageManager constant or
 * PERMISSION_DENIED_APP_OP. checkSelfPermission reads the target SDK once and caches it in
 * sTargetVersion. When both the device and the target are at API 23 or above, it uses the platform
 * check directly; otherwise it walks a chain of ROM-specific overrides and then falls back to
 * checkPermission. checkPermission combines the Context permission result with the app-op mode for
 * that permission, and on some paths the enforce flag turns an otherwise granted result into a
 * denial.
 */
package com.zennora.openapi.common.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 兼容老版本的检测权限的工具类，基于Android的checkPermission方法，并针对部分 ROM 做了额外判断。
 */
final class ContextCompat {

    /** 目标 SDK 的版本 */
    public static volatile int sTargetVersion = -1;
    
    /**
     * 表示默认没赋值，在特殊情况下（如PackageManager找不到该包名）会是这个值. 好让逻辑直接return权限缺省.
     */
    public static final int INVALID_TARGET_SDK_VERSION = -1;
    
    /** 表示权限被 AppOps 禁止 **/
    public static final int PERMISSION_DENIED_APP_OP = -2;

    /**
     * The order of checks matters: the platform check returns first when the device and the target
     * are both at API 23 or above, so the Gionee, MIUI, READ_PHONE_STATE and Oppo/Vivo rules apply
     * only when the device or the target SDK is below 23.
     */
    public static int checkSelfPermission(Context context, String permission,
            boolean enforce) {
        if (context == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        int targetSdkVersion = getTargetSdkVersion(context);
        if (targetSdkVersion == INVALID_TARGET_SDK_VERSION) {
            // 没找到当前包名，直接return没权限
            return PackageManager.PERMISSION_DENIED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && targetSdkVersion >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && RomUtil.isGionee()) {
            // 6.0 以下的金立系统一律视为没权限
            return PackageManager.PERMISSION_DENIED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && RomUtil.isMiui()
                 && Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            // 小米P及以上系统的 READ_PHONE_STATE 视为没权限
            return PackageManager.PERMISSION_DENIED;
        }
        // Below API 23, READ_PHONE_STATE never reaches checkPermission; outside Gionee and
        // XiaoLajiao the answer is just the inverse of enforce, so true gives denied and false
        // gives granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            if (RomUtil.isGionee() || RomUtil.isXiaoLajiao()) {
                // 金立和小辣椒系统的 READ_PHONE_STATE 视为没权限
                return PackageManager.PERMISSION_DENIED;
            }

            if (enforce) {
                return PackageManager.PERMISSION_DENIED;
            } else {
                return PackageManager.PERMISSION_GRANTED;
            }

        }

        // Android 6.0 起，Oppo或Vivo系统视为没权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (RomUtil.isOppo() || RomUtil.isVivo())) {
            return PackageManager.PERMISSION_DENIED;
        }

        // This point is reached below API 23 on ROMs without an override, or on API 23+ devices
        // with a target below 23 that are not Oppo or Vivo; the app's own pid, uid and package are
        // passed in.
        return checkPermission(context, permission, Process.myPid(),
                Process.myUid(), context.getPackageName(), enforce);

    }

    /**
     * 基于Context的checkPermission方法，再结合 AppOps 的结果判断权限。
     */

    public static int checkPermission(Context context, String permission,
            int pid, int uid, String packageName, boolean enforce) {

        // A platform denial is final here; the app-op check can only narrow a grant, never widen a
        // denial.
        int permissionResult = context.checkPermission(permission, pid, uid);
        if (permissionResult == PackageManager.PERMISSION_DENIED) {
            return permissionResult;
        }

        // Below API 23 permissionToOp returns null, so every permission reaching this line on such
        // devices is denied, as is any permission without an app op.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        if (packageName == null) {
            // With no package name given, the first package sharing the uid is used; a uid with no
            // packages is denied.
            String[] packages = context.getPackageManager().getPackagesForUid(
                    uid);
            if (packages != null && packages.length > 0) {
                packageName = packages[0];
            } else {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);

            // Any mode other than MODE_ALLOWED counts as denied.
            int mode = appOpsManager.checkOp(op, uid, packageName);
            if (mode == AppOpsManagerCompat.MODE_ALLOWED) {
                return PackageManager.PERMISSION_GRANTED;
            } else {
                return PackageManager.PERMISSION_DENIED;
            }
        } else {
            // On this path a non-allowed mode gives PERMISSION_DENIED_APP_OP (-2) rather than
            // PERMISSION_DENIED; callers that compare against PERMISSION_GRANTED still read it as
            // not granted.
            int mode = AppOpsManagerCompat.noteProxyOp(context, op, packageName);
            if (mode != AppOpsManagerCompat.MODE_ALLOWED) {
                return PERMISSION_DENIED_APP_OP;
            }
            if (enforce) {
                return PackageManager.PERMISSION_DENIED;
            } else {
                return PackageManager.PERMISSION_GRANTED;
            }
        }
    }
    
    /**
     * -1 marks the value as not yet read. If the package lookup throws, the field stays -1, the
     * lookup is retried on the next call, and the caller receives INVALID_TARGET_SDK_VERSION.
     */
    private static int getTargetSdkVersion(Context context) {
        if (sTargetVersion != -1) {
            return sTargetVersion;
        }
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
            sTargetVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (Throwable e) {
        }
        return sTargetVersion;
    }

}
