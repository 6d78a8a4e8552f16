package com.zennora.data.open;

/**
 * Replays one onSwitchToForeground call with its open time and boot flag.
 */
final class SwitchToForegroundTask implements EventBuffer.Task {
    final EventBuffer owner;
    final long openTime;
    final boolean isBoot;

    SwitchToForegroundTask(EventBuffer owner, long openTime, boolean isBoot) {
        this.owner = owner;
        this.openTime = openTime;
        this.isBoot = isBoot;
    }

    @Override
    public final void apply(EventListener listener) {
        // openTime is the one captured at creation, not the time of the replay.
        listener.onSwitchToForeground(this.openTime, this.isBoot);
    }
}
