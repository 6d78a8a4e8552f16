package com.zennora.open.adios;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public final class WKAdios {

    private static boolean initialized;

    /**
     * 获取设备信息参数（JSON格式）
     */
    public static String info(Context context, String channel) {
        return AdiosHelper.buildParams(context, channel, false, null);
    }

    /**
     * 卸载监控服务的初始化接口
     * 
     * @param context
     *            应用上下文
     * @param channel
     *            渠道ID
     */
    public static synchronized void init(Context context, String channel) {
        Context ctx = context.getApplicationContext();
        if (initialized) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new UninstallReporter(ctx, "https://open.wifi.example/#/uninstall", channel)
                    .start();
        }
        PackageRemovedReceiver receiver = new PackageRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        ctx.registerReceiver(receiver, filter);
        initialized = true;
    }

    // 兼容旧版本接口，第二个参数不使用
    @Deprecated
    public static void init(Context context, String baseAddress,
            String channel) {
        init(context, channel);
    }

    /**
     * 通过接收系统广播实现的卸载监听
     */
    public static class PackageRemovedReceiver extends BroadcastReceiver {

        private void handleRemoval(Context context, Intent intent,
                int installUid) {
            if (AdiosHelper.isSupportedDevice(context, installUid))
                return;

            String pathStr = intent.getDataString();
            if (!TextUtils.isEmpty(pathStr) && pathStr.startsWith("package:")) {
                String packageName = pathStr.substring("package:".length());
                // 向服务器请求后再决定是否跳转
                RemoteChecker checker = new RemoteChecker();
                checker.checkInBackground(context,
                        "https://open.wifi.example/#/uninstall", packageName);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (!Intent.ACTION_PACKAGE_REMOVED.equals(action))
                    return;
                Bundle bundle = intent.getExtras();
                if (bundle == null || bundle.isEmpty()) {
                    return;
                }
                int installUid = bundle.getInt(Intent.EXTRA_UID); // 安装的UID
                boolean isRemoval = bundle
                        .getBoolean(Intent.EXTRA_DATA_REMOVED);
                if (!isRemoval) {
                    return;
                }
                // 卸载前更新的情况，不上报卸载事件
                if (bundle.containsKey(Intent.EXTRA_REPLACING)
                        && bundle.getBoolean(Intent.EXTRA_REPLACING)) {
                    return;
                }
                handleRemoval(context, intent, installUid);
            } catch (Throwable e) {
                // ignore
            }
        }

    }
}
