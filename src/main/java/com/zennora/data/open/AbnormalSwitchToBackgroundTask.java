package com.zennora.data.open;

/**
 * Replays one onAbnormalSwitchToBackground call, keeping the three arguments in their original
 * order.
 */
final class AbnormalSwitchToBackgroundTask implements EventBuffer.Task {
    final EventBuffer owner;
    final long openTime;
    final long leaveTime;
    final long duration;

    /**
     * The three longs share one type, so the compiler cannot catch a swap. apply must pass them
     * back in exactly this order.
     */
    AbnormalSwitchToBackgroundTask(EventBuffer owner, long openTime, long leaveTime, long duration) {
        this.owner = owner;
        this.openTime=openTime;
        this.leaveTime = leaveTime;
        this.duration=  duration;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onAbnormalSwitchToBackground(this.openTime, this.leaveTime, this.duration);
    }
}
