package com.zennora.data.open;

/**
 * Replays one onRangeEvent call, keeping the three arguments in their original order.
 */
final class RangeEventTask implements EventBuffer.Task {
    final EventBuffer owner;
    final long first;
    final long second;
    final long third;

    RangeEventTask(EventBuffer owner, long first, long second, long third) {
        this.owner = owner;
        this.first=first;
        this.second = second;
        this.third=  third;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onRangeEvent(this.first, this.second, this.third);
    }
}
