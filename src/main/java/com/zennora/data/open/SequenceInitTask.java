/*
 * Loads the stored sequence counters off the caller's thread for GlobalContext.start. Any failure
 * is ignored, because nextSeq loads the counters itself when they are still unset.
 */
package com.zennora.data.open;

import android.content.Context;

/**
 * 序列初始化任务
 */
final class SequenceInitTask implements Runnable {
    final GlobalContext owner;
    final Context context;

    SequenceInitTask(GlobalContext owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            owner.loadSeqs(context);
        } catch (Throwable ignore) {
        }
    }
}
