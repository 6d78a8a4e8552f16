/*
 * Last chain step: verifies the downloaded APK and hands it to the system installer. The file in
 * the public Downloads directory must exist, match the record's MD5 and pass
 * UpgradeUtil.isValidApk before an ACTION_VIEW intent starts. A failed check shows a toast,
 * reports an event and deletes the file; a missing file does nothing.
 */
package com.elbebex.sdk.upgrade.strategy;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.openapi.UpgradeApi;
import com.elbebex.sdk.upgrade.util.ResourceUtil;
import com.elbebex.sdk.upgrade.util.ToastUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.elbebex.sdk.upgrade.util.UpgradeUtil;
import com.zennora.openapi.common.log.WkLog;
import com.zennora.openapi.common.utils.Md5Util;

import java.io.File;
import java.util.HashMap;

/**
 * 安装的状态
 */
public final class InstallStrategy extends Strategy {

    public InstallStrategy(int type, String checkPoint) {
        super(type, checkPoint);
    }

    @Override
    public void run() {
        // A record must exist for checkPoint, because getApkFileName is called on it with no null
        // test.
        UpgradeInfo upgradeInfo = UpgradeManager.getRecord(checkPoint);
        // 获取到下载的目录
        File installFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), upgradeInfo.getApkFileName());
        WkLog.d("install apk file " + installFile.getAbsolutePath());
        if (installFile.exists()) {
            String fileMD5 = Md5Util.md5(installFile);
            WkLog.d("install apk file  fileMD5 is " + fileMD5);
            // Compared case-insensitively; an empty hash counts as a mismatch.
            if (!TextUtils.isEmpty(fileMD5) && fileMD5.equalsIgnoreCase(upgradeInfo.apkMD5)) {
                if (UpgradeUtil.isValidApk(UpgradeManager.getContext(), installFile.getAbsolutePath())) {

                    try {
                        UpgradeApi.getUpgradeInfo();
                        UpgradeStats.onEvent("upgrade_1010");

                        // 跳转到安装的页面
                        Intent installIntent = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        // From API 24 a file URI in an intent throws FileUriExposedException, so a
                        // content URI is used.
                        if (Build.VERSION.SDK_INT >= 24) {
                            // 安卓版本不低于24时使用内容提供者转换文件为uri
                            String appInfo = UpgradeManager.getContext().getPackageName();
                            // The authority is the package name plus .openapi.fileprovider, e.g.
                            // com.example.app.openapi.fileprovider; a matching FileProvider must
                            // be declared or getUriForFile throws.
                            uri = FileProvider.getUriForFile(UpgradeManager.getContext(), appInfo + ".openapi.fileprovider", installFile);
                            WkLog.d("installing apk file " + uri.getPath());
                        } else {
                            uri = Uri.fromFile(installFile);
                        }
                        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Read permission lets the installer open the content URI.
                        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ToastUtil.startActivity(UpgradeManager.getContext(), installIntent);
                        // Returns so that the verified file is kept for the installer.
                        return;
                    } catch (Exception e) {
                        WkLog.d("install apk file  " + e.toString());
                        UpgradeStats.onEvent("upgrade_1011");
                        // A failed launch also returns early and leaves the file in place.
                        return;
                    }
                } else {
                    // 验证失败
                    ToastUtil.show(UpgradeManager.getContext(), ResourceUtil.getString("wk_upgrade_act_down_notify_verify_failed", UpgradeManager.getContext()));
                    WkLog.d("install apk file  isValidApk is null");
                    UpgradeStats.onEvent("upgrade_1008");
                }
            } else {
                WkLog.d("install apk file  fileMD5 is null");
                PackageInfo info = UpgradeUtil.getApkPackageInfo(UpgradeManager.getContext(), installFile.getAbsolutePath());

                // MD5校验失败
                ToastUtil.show(UpgradeManager.getContext(), ResourceUtil.getString("wk_upgrade_act_down_notify_verify_failed", UpgradeManager.getContext()));
                UpgradeStats.onEvent("upgrade_1007");

                // Reports server and file details for the mismatch; fileMD5 may be empty or null
                // here, and the package name falls back to the text null.
                HashMap<String,String> infomap = new  HashMap<String,String>();
                infomap.put("serMD5",upgradeInfo.apkMD5);
                infomap.put("serVer",upgradeInfo.versionCode+"");
                infomap.put("fileMD5",fileMD5);
                infomap.put("fileSize",installFile.length()+"");
                infomap.put("serSize",upgradeInfo.apkSize+"");
                infomap.put("filePackN",info!=null?info.packageName:"null");
                UpgradeStats.onEventWithData(infomap, "upgrade_1037");

            }

            // Reached after either verification failure, so the rejected file is removed.
            installFile.delete();
        }
    }

    /**
     * Nothing follows install, so next stays null and runNext does nothing.
     */
    @Override
    public void init() {

    }
}
