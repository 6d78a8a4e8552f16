package com.zennora.data.open;

/**
 * Replays one onNameEvent call with its name and index.
 */
final class NameEventTask implements EventBuffer.Task {
    final EventBuffer owner;
    final String name;
    final int index;

    NameEventTask(EventBuffer owner, String name, int index) {
        this.owner = owner;
        this.name = name;
        this.index=index;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onNameEvent(this.name, this.index);
    }
}
