/*
 * On a retry click, logs whether the user confirmed an update or a download, then acts on the
 * current connection. Wifi starts the download, mobile data opens the flow's network dialog
 * instead, and no network fails the flow.
 */
package com.elbebex.auth.app;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbebex.auth.assit.WkSDKState;
import com.elbebex.auth.util.NetworkUtil;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final WkApiImpl flow;

    RetryClickListener(WkApiImpl impl) {
        flow = impl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        String event;
        // An installed app means the click confirms an update; otherwise it confirms a first
        // download.
        if (flow.isWkAppInstalled()) {
            event = AuthReport.EVENT_CONFIRM_UPDATE;
        } else {
            event = AuthReport.EVENT_CONFIRM_DOWNLOAD;
        }
        AuthReport.onEvent(event, AuthReport.buildParams("param", WkApiImpl.buildParamsJson(flow.mReq)));
        if (NetworkUtil.isNetworkAvailable(flow.activity)) {
            boolean notMobile = false;
            // A null active network counts as not mobile, so no dialog is shown for it.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) flow.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (!(activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                notMobile = true;
            }
            if (!notMobile) {
                WkApiImpl.showNetworkDialog(flow);
            }
            // The network is queried again after the dialog call. Only wifi starts the download
            // here, so mobile and any other type return with nothing reported.
            NetworkInfo latestNetworkInfo = ((ConnectivityManager) flow.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (!(latestNetworkInfo != null && latestNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                return;
            }
            flow.startDownload();
            return;
        }
        // STATUS_DOWNLOAD_FAILED is reported only when no network is available.
        flow.authListener.onResult(WkSDKState.STATUS_DOWNLOAD_FAILED, null);
    }
}
