/*
 * When the dialog is cancelled, reports a cancel event to AuthReport whose "param" value is the
 * JSON built from the flow's current request.
 */
package com.elbebex.auth.app;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnCancelListener {
    final WkApiImpl flow;

    CancelClickListener(WkApiImpl impl) {
        flow = impl;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        AuthReport.onEvent(AuthReport.EVENT_CANCEL, AuthReport.buildParams("param", WkApiImpl.buildParamsJson(flow.mReq)));
    }
}
