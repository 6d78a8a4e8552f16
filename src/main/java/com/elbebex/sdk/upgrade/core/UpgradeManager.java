/*
 * Static facade over one singleton that runs an update check and routes its result. checkUpgrade
 * marks the manager busy, registers the DispatchHandler and starts either the progress activity or
 * a CheckTask. The result comes back through sendUpgradeInfo, and dispatchMessage hands it to the
 * first registered TypedHandler whose what list matches. Records are kept per check point in
 * upgradeInfos and are converted for callers by toUpgradeInfo. init must run first, because the
 * check, the strategies and the version comparison all use the context it stores.
 */
package com.elbebex.sdk.upgrade.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.elbebex.sdk.upgrade.openapi.AppRegInfo;
import com.elbebex.sdk.upgrade.openapi.UpgradeInfo;
import com.elbebex.sdk.upgrade.openapi.UpgradeStateListener;
import com.elbebex.sdk.upgrade.strategy.RouterStrategy;
import com.elbebex.sdk.upgrade.task.CheckTask;
import com.elbebex.sdk.upgrade.ui.ProgressAct;
import com.elbebex.sdk.upgrade.util.AppUtil;
import com.elbebex.sdk.upgrade.util.ResourceUtil;
import com.elbebex.sdk.upgrade.util.ToastUtil;
import com.elbebex.sdk.upgrade.util.UpgradeStats;
import com.zennora.openapi.common.log.WkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class UpgradeManager {

    private AppRegInfo appRegInfo;
    private Context mContext;
    private UpgradeStateListener listener;
    /**
     * Created at class load, so its DispatchHandler is bound to the Looper of whichever thread
     * first touches UpgradeManager.
     */
    static UpgradeManager instance = new UpgradeManager();
    /**
     * Set by checkUpgrade and cleared by DispatchHandler or startDownload; while it is true, new
     * checks return 1.
     */
    boolean checking = false;

    private boolean silent = false;

    private ArrayList handlers = new ArrayList();

    // 按检查点保存的升级信息
    HashMap upgradeInfos = new HashMap();
    /**
     * Check type stored by checkUpgrade; DispatchHandler skips the strategy chain when it is 1.
     */
    int type = -1;
    private long downloadId = -1;

    /**
     * Accepts only what 1, the check result.
     */
    TypedHandler handler = new DispatchHandler(this, new int[]{1});

    /**
     * Returns null when no record exists for the check point.
     */
    public static com.elbebex.sdk.upgrade.model.UpgradeInfo getRecord(String checkPoint) {
        WkLog.d("mInstance.upgradeInfos " + instance.upgradeInfos + instance);
        return (com.elbebex.sdk.upgrade.model.UpgradeInfo) instance.upgradeInfos.get(checkPoint);
    }

    public static void init(Context context, AppRegInfo appRegInfo) {
        instance.appRegInfo = appRegInfo;
        instance.mContext = context;
        // Replaces the handler list, dropping every handler registered before.
        instance.handlers = new ArrayList();
    }

    public static void dispatchMessage(Message msg) {
        Iterator it = instance.handlers.iterator();
        while (it.hasNext()) {
            TypedHandler handler = (TypedHandler) it.next();
            ArrayList whats = handler.getWhatList();
            Iterator intIt = whats.iterator();
            while (intIt.hasNext()) {
                int what = (Integer) intIt.next();
                WkLog.d("disPatch message " + what + " msg.what " + msg.what);
                // Only the first matching handler and code receive the message, then the method
                // returns; later handlers for the same what never see it, and a message with no
                // match is dropped.
                if (what == msg.what) {
                    // A pooled copy is enqueued instead of the caller's message, so the original
                    // is never put on a queue.
                    Message newMsg = Message.obtain();
                    newMsg.copyFrom(msg);
                    // Download-complete messages (what 3) are delayed by 300 ms; all others are
                    // posted at once.
                    if (msg.what == 3) {
                        handler.sendMessageDelayed(newMsg, 300);
                    } else {
                        handler.sendMessage(newMsg);
                    }

                    return;
                }
            }
        }
    }

    public static void registerHandler(TypedHandler h) {
        instance.handlers.add(h);
    }

    public static UpgradeManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.mContext;
    }

    public static AppRegInfo getAppRegInfo() {
        return instance.appRegInfo;
    }

    public static boolean isSilent() {
        return instance.silent;
    }

    public static synchronized void setListener(UpgradeStateListener listen) {
        instance.listener = listen;
    }

    public static synchronized UpgradeStateListener getListener() {
        return instance.listener;
    }

    /**
     * Always returns a new object, and fields are copied only for an enabled, newer record; null
     * or ineligible input gets the object as freshly constructed.
     */
    public static UpgradeInfo toUpgradeInfo(com.elbebex.sdk.upgrade.model.UpgradeInfo upgradeInfo) {
        UpgradeInfo robustUpgradeInfo = new UpgradeInfo();
        int currentVersion = AppUtil.getVersionCode(instance.mContext);
        if (upgradeInfo != null && "0".equals(upgradeInfo.enabled)
                && currentVersion < upgradeInfo.versionCode) {
            robustUpgradeInfo.alertMessage = upgradeInfo.alertMessage;
            robustUpgradeInfo.alertTitle = upgradeInfo.alertTitle;
            robustUpgradeInfo.apkMD5 = upgradeInfo.apkMD5;
            robustUpgradeInfo.apkSize = upgradeInfo.apkSize;
            robustUpgradeInfo.cancelString = upgradeInfo.cancelString;
            robustUpgradeInfo.checkPoint = upgradeInfo.checkPoint;
            robustUpgradeInfo.confirmString = upgradeInfo.confirmString;
            robustUpgradeInfo.downloadUrl = upgradeInfo.downloadUrl;
            robustUpgradeInfo.hasNewVersion = true;
            robustUpgradeInfo.versionCode = upgradeInfo.versionCode;
            robustUpgradeInfo.versionName = upgradeInfo.versionName;
            // Forced only when both styles are 2; e.g. alertStyle 2 with downloadStyle 1 is not
            // forced.
            if (upgradeInfo.downloadStyle == 2
                    && upgradeInfo.alertStyle == 2) {
                robustUpgradeInfo.isForceUpgrade = true;
            }
        }
        return robustUpgradeInfo;
    }

    /**
     * An unknown check point reaches toUpgradeInfo as null and yields an empty result.
     */
    public static UpgradeInfo getUpgradeInfo(String checkPoint) {
        return toUpgradeInfo(getRecord(checkPoint));
    }

    public static void sendUpgradeInfo(com.elbebex.sdk.upgrade.model.UpgradeInfo upgradeInfo) {
        WkLog.d("sendUpgradeInfo" + upgradeInfo);
        // What 1 reaches only the DispatchHandler that checkUpgrade registers; if it is not
        // registered, the result is dropped.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = upgradeInfo;
        dispatchMessage(msg);
    }

    public static void unregisterHandler(TypedHandler h) {
        instance.handlers.remove(h);
    }

    /**
     * Returns 1 when a check is already running and 0 otherwise, including when there is no
     * network.
     */
    public final synchronized int checkUpgrade(String checkPoint, boolean silent, boolean showActivity, int type) {
        // Stored before the busy test, so even a rejected call replaces the type that the running
        // check will read.
        this.type = type;
        if (checking) {
            if (showActivity) {
                ToastUtil.show(mContext, ResourceUtil.getString("wk_upgrade_toast_is_checking", mContext));
            }
            UpgradeStats.onEvent("upgrade_1002");
            return 1;
        }
        // 检查网络
        NetworkInfo info = ((ConnectivityManager) instance.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Offline: the listener gets an empty result, and the busy flag and handler are left
        // untouched.
        if (info == null || !info.isConnectedOrConnecting()) {
            // 没有可用网络
            UpgradeStateListener listen = UpgradeManager.getListener();
            if (listen != null) {
                UpgradeInfo robustUpgradeInfo = toUpgradeInfo(null);
                listen.onCheckFinish(robustUpgradeInfo);
            }

            if (showActivity) {
                ToastUtil.show(mContext, ResourceUtil.getString("wk_upgrade_toast_no_network", mContext));
            }
            UpgradeStats.onOfflineEvent("upgrade_1035");
            return 0;
        }

        UpgradeStats.onEvent("upgrade_1003");
        checking = true;
        this.silent = silent;
        // Registered before the check starts so that the result message has a receiver.
        registerHandler(handler);
        if (showActivity) {
            Intent intent = new Intent(instance.mContext, ProgressAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("checkPoint", checkPoint);
            ToastUtil.startActivity(instance.mContext, intent);
        } else {
            // Without the activity, a CheckTask is given an UpgradeCallback, which forwards its
            // result to sendUpgradeInfo.
            UpgradeCallback callback = new UpgradeCallback();
            CheckTask check = new CheckTask(checkPoint, callback);
            check.execute();
        }
        return 0;
    }


    /**
     * Starts the chain with order 0 and all style bits 0: Router picks Download, which downloads
     * hidden, then Alert with style 0 passes straight on to Install.
     */
    public final void startDownload(UpgradeInfo upgradeInfo) {
        int currentVersion = AppUtil.getVersionCode(instance.mContext);
        String id = "upgrade_1013";
        // Only the version is compared here, not the enabled flag.
        if (upgradeInfo != null && currentVersion < upgradeInfo.versionCode) {
            WkLog.d("mInstance.checkPoint " + upgradeInfo.checkPoint);
            int strategyOrder = 0;
            String checkPoint = upgradeInfo.checkPoint;
            // The chain reads the stored record for this check point, not the object passed in, so
            // a record must exist from an earlier check.
            RouterStrategy routerStrategy = new RouterStrategy(strategyOrder, checkPoint);
            routerStrategy.run();

            id = "upgrade_1012";
        }
        UpgradeStats.onEvent(id);
        // Clears the busy flag even when nothing was started.
        checking = false;
    }
}
