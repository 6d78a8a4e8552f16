package com.zennora.data.open;

/**
 * Replays one onNamedEvent call with its name, index and value unchanged.
 */
final class NamedEventTask implements EventBuffer.Task {
    final EventBuffer owner;
    final String name;
    final int index;
    final long value;

    NamedEventTask(EventBuffer owner, String name, int index, long value) {
        this.owner = owner;
        this.name = name;
        this.index=index;
        this.value = value;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onNamedEvent(this.name, this.index, this.value);
    }
}
