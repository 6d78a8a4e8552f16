/*
 * Ends the flow on a click by handing the download-failed status and null data to the flow's auth
 * listener. Nothing is reported to AuthReport and no download starts.
 */
package com.elbebex.auth.app;

import android.content.DialogInterface;

import com.elbebex.auth.assit.WkSDKState;

final class FailClickListener implements DialogInterface.OnClickListener {
    final WkApiImpl flow;

    FailClickListener(WkApiImpl impl) {
        flow = impl;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Always reports 1006, whichever button was clicked.
        flow.authListener.onResult(WkSDKState.STATUS_DOWNLOAD_FAILED, null);
    }
}
