package com.zennora.data.open;

/**
 * Replays one onSwitchToBackground call, keeping the three arguments in their original order.
 */
final class SwitchToBackgroundTask implements EventBuffer.Task {
    final EventBuffer owner;
    final long openTime;
    final long leaveTime;
    final long duration;

    /**
     * owner is kept but unused by apply. The times are fixed at creation, so a replay reports the
     * original call's values.
     */
    SwitchToBackgroundTask(EventBuffer owner, long openTime, long leaveTime, long duration) {
        this.owner = owner;
        this.openTime=openTime;
        this.leaveTime = leaveTime;
        this.duration=  duration;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onSwitchToBackground(this.openTime, this.leaveTime, this.duration);
    }
}
