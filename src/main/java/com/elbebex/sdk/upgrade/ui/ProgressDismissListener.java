/*
 * Finishes ProgressAct whenever its progress dialog is dismissed, whether the check completed or
 * the dialog was closed some other way.
 */
package com.elbebex.sdk.upgrade.ui;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final ProgressAct activity;

    ProgressDismissListener(final ProgressAct act) {
        activity = act;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        // 任务结束或取消
        activity.finish();
    }
}
