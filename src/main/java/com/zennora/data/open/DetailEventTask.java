package com.zennora.data.open;

/**
 * Replays one onDetailEvent call, passing name, index and the three longs back in their original
 * positions.
 */
final class DetailEventTask implements EventBuffer.Task {
    final EventBuffer owner;
    final String name;
    final int index;
    final long first;
    final long second;
    final long third;

    DetailEventTask(EventBuffer owner, String name, int index, long first, long second, long third) {
        this.owner = owner;
        this.name = name;
        this.index=index;
        this.first=first;
        this.second = second;
        this.third=  third;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onDetailEvent(this.name, this.index, this.first, this.second, this.third);
    }
}
