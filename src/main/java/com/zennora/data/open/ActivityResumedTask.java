package com.zennora.data.open;

/**
 * Replays one onActivityResumed call with its name, hash and resume time unchanged.
 */
final class ActivityResumedTask implements EventBuffer.Task {
    final EventBuffer owner;
    final String name;
    final int hash;
    final long resumeTime;

    /**
     * Values are captured at call time, so a replay reports the original resume time and not the
     * replay time.
     */
    ActivityResumedTask(EventBuffer owner, String name, int hash, long resumeTime) {
        this.owner = owner;
        this.name = name;
        this.hash=hash;
        this.resumeTime = resumeTime;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onActivityResumed(this.name, this.hash, this.resumeTime);
    }
}
