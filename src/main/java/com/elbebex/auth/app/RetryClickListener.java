package com.elbebex.auth.app;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbebex.auth.util.NetworkUtil;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final WkApiImpl flow;

    RetryClickListener(WkApiImpl impl) {
        flow = impl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str;
        String str2 = "param";
        str = null;
        // The event name depends on whether the app is already installed, so the same dialog
        // reports as either an update or a download confirmation.
        if (flow.isWkAppInstalled()) {
            str = AuthReport.EVENT_CONFIRM_UPDATE;
        } else {
            str = AuthReport.EVENT_CONFIRM_DOWNLOAD;
        }
        AuthReport.onEvent(str, AuthReport.buildParams(str2, WkApiImpl.buildParamsJson(flow.mReq)));
        if (NetworkUtil.isNetworkAvailable(flow.activity)) {
            boolean notMobile = false;
            // network type 0 is mobile data
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) flow.activity.getSystemService("connectivity")).getActiveNetworkInfo();
            // A null active network counts as not mobile, so with no active network neither branch
            // below runs and the click ends silently.
            if (!(activeNetworkInfo != null && activeNetworkInfo.getType() == 0)) {
                notMobile = true;
            }
            // Only mobile data reaches this call. Wi-Fi skips it and goes to the download check.
            if (!notMobile) {
                WkApiImpl.showNetworkDialog(flow);
            }
            // network type 1 is Wi-Fi
            NetworkInfo activeNetworkInfo2 = ((ConnectivityManager) flow.activity.getSystemService("connectivity")).getActiveNetworkInfo();
            // Any type other than Wi-Fi returns here without starting a download, including mobile
            // after the call above.
            if (!(activeNetworkInfo2 == null ? false : activeNetworkInfo2.getType() == 1)) {
                return;
            }
            flow.startDownload();
            return;
        }
        // 1006 equals WkSDKState.STATUS_DOWNLOAD_FAILED and is reported only when no network is
        // available.
        flow.authListener.onResult(1006, null);
    }
}
