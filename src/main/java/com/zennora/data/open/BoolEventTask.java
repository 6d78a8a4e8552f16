package com.zennora.data.open;

/**
 * Replays one onBoolEvent call with its value and flag.
 */
final class BoolEventTask implements EventBuffer.Task {
    final EventBuffer owner;
    final long value;
    final boolean flag;

    BoolEventTask(EventBuffer owner, long value, boolean flag) {
        this.owner = owner;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onBoolEvent(this.value, this.flag);
    }
}
