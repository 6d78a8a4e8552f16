/*
 * Handles download events for one DownloadStrategy: what 3 moves on to the next step, and what 4
 * with arg1 0 enqueues the download.
 */
package com.elbebex.sdk.upgrade.strategy;

import android.os.Message;

import com.elbebex.dm.DownloadManager;
import com.elbebex.sdk.upgrade.core.TypedHandler;
import com.elbebex.sdk.upgrade.core.UpgradeManager;

final class DownloadHandler extends TypedHandler {
    final DownloadStrategy owner;

    DownloadHandler(DownloadStrategy owner, int[] whats) {
        super(whats);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                owner.runNext();
                break;
            case 4:
                if (msg.arg1 == 0) {
                    // Visibility comes from bits 6–8; e.g. strategyType 81 gives (81 & 0x1c0) >> 6
                    // = 1, a visible download.
                    int visible = (owner.strategyType & 0x1c0) >> 6;
                    owner.enqueueDownload(visible != 0, new DownloadManager(UpgradeManager.getContext()));
                }
                break;
        }
        // Stays registered only after an enqueue, so it can still receive the what 3 that follows
        // completion.
        if (msg.what != 4 || msg.arg1 != 0) {
            UpgradeManager.unregisterHandler(owner.downloadHandler);
        }
    }
}
