/*
 * On a confirm click, starts the flow's download when NetworkUtil reports a network; otherwise it
 * gives the flow's auth listener status 1006 and starts nothing.
 */
package com.elbebex.auth.app;

import android.content.DialogInterface;

import com.elbebex.auth.assit.WkSDKState;
import com.elbebex.auth.util.NetworkUtil;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final WkApiImpl flow;

    ConfirmClickListener(WkApiImpl impl) {
        flow = impl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (NetworkUtil.isNetworkAvailable(flow.activity)) {
            flow.startDownload();
        } else {
            flow.authListener.onResult(WkSDKState.STATUS_DOWNLOAD_FAILED, null);
        }
    }
}
