package com.zennora.data.open;

import java.util.Queue;

/**
 * Records listener calls as tasks so they can be replayed later, in arrival order, against a real
 * listener.
 */
public final class EventBuffer implements EventListener {
    private final Queue pendingQueue = new java.util.concurrent.LinkedBlockingQueue();

    @Override
    public final void onBoolEvent(long value, boolean flag) {
        this.enqueue(new BoolEventTask(this, value, flag));
    }

    @Override
    public final void onRangeEvent(long first, long second, long third) {
        this.enqueue(new RangeEventTask(this, first, second, third));
    }

    @Override
    public final void onCountEvent(long first, long second, long third) {
        this.enqueue(new CountEventTask(this, first, second, third));
    }

    @Override
    public final void onNamedEvent(String name, int index, long value) {
        this.enqueue(new NamedEventTask(this, name, index, value));
    }

    @Override
    public final void onDetailEvent(String name, int index, long first, long second, long third) {
        this.enqueue(new DetailEventTask(this, name, index, first, second, third));
    }

    @Override
    public final void onNameEvent(String name, int index) {
        this.enqueue(new NameEventTask(this, name, index));
    }

    /**
     * Drains every queued task into the listener in FIFO order; each task is removed before it
     * runs, so a replay happens at most once.
     */
    public final synchronized void dispatch(EventListener listener) {
        if (!this.pendingQueue.isEmpty()) {
            while (true) {
                // Poll until null rather than trusting the isEmpty check, since other threads may
                // add tasks meanwhile.
                Task task = (Task) this.pendingQueue.poll();
                if (task == null) {
                    break;
                }

                task.apply(listener);
            }
        }

    }

    /**
     * Shares the lock with dispatch, so an offer waits while a drain is running.
     */
    private synchronized void enqueue(Task task) {
        this.pendingQueue.offer(task);
    }

    interface Task {
        void apply(EventListener listener);
    }
}
