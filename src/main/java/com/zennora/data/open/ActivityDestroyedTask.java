package com.zennora.data.open;

/**
 * Replays one onActivityDestroyed call with its name and hash.
 */
final class ActivityDestroyedTask implements EventBuffer.Task {
    final EventBuffer owner;
    final String name;
    final int hash;

    /**
     * The hash tells apart instances of the same activity class, so it must travel with the name.
     */
    ActivityDestroyedTask(EventBuffer owner, String name, int hash) {
        this.owner = owner;
        this.name = name;
        this.hash=hash;
    }

    @Override
    public final void apply(EventListener listener) {
        listener.onActivityDestroyed(this.name, this.hash);
    }
}
