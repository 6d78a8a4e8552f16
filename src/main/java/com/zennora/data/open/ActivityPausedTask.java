package com.zennora.data.open;

/**
 * Replays one onActivityPaused call, passing name, hash and the three longs back in their original
 * positions.
 */
final class ActivityPausedTask implements EventBuffer.Task {
    final EventBuffer owner;
    final String name;
    final int hash;
    final long resumeTime;
    final long pauseTime;
    final long activeTime;

    /**
     * Five positional values, three of them longs of one type. This constructor and apply must
     * keep the same order.
     */
    ActivityPausedTask(EventBuffer owner, String name, int hash, long resumeTime, long pauseTime, long activeTime) {
        this.owner = owner;
        this.name = name;
        this.hash=hash;
        this.resumeTime=resumeTime;
        this.pauseTime = pauseTime;
        this.activeTime=  activeTime;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onActivityPaused(this.name, this.hash, this.resumeTime, this.pauseTime, this.activeTime);
    }
}
