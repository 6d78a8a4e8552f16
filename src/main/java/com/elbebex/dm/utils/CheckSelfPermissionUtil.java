package com.elbebex.dm.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class CheckSelfPermissionUtil {

    // Returns true when write access to external storage has not been granted.
    public static boolean checkSelfPermission(Context context) {
        boolean result = false;
        try {
            try {
                // On API levels below M the result is always false, because runtime permissions do
                // not exist there and the value returned by ContextCompat.checkSelfPermission is discarded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        result = true;
                    }
                } else {
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            // Any Throwable, including errors, falls back to false, meaning the permission is
            // treated as granted.
            result = false;
        }
        return result;
    }
}
