/*
 * Records lifecycle callbacks as tasks and replays them later to another EventListener. Each
 * callback wraps its arguments in a Task and queues it. dispatch drains the queue in arrival
 * order, so the listener passed to it receives every buffered event in sequence.
 */
package com.zennora.data.open;

import java.util.Queue;

public final class EventBuffer implements EventListener {
    private final Queue pendingQueue = new java.util.concurrent.LinkedBlockingQueue();

    @Override
    public final void onSwitchToForeground(long openTime, boolean isBoot) {
        this.enqueue(new SwitchToForegroundTask(this, openTime, isBoot));
    }

    @Override
    public final void onSwitchToBackground(long openTime, long leaveTime, long duration) {
        this.enqueue(new SwitchToBackgroundTask(this, openTime, leaveTime, duration));
    }

    @Override
    public final void onAbnormalSwitchToBackground(long openTime, long leaveTime, long duration) {
        this.enqueue(new AbnormalSwitchToBackgroundTask(this, openTime, leaveTime, duration));
    }

    @Override
    public final void onActivityResumed(String name, int hash, long resumeTime) {
        this.enqueue(new ActivityResumedTask(this, name, hash, resumeTime));
    }

    @Override
    public final void onActivityPaused(String name, int hash, long resumeTime, long pauseTime, long activeTime) {
        this.enqueue(new ActivityPausedTask(this, name, hash, resumeTime, pauseTime, activeTime));
    }

    @Override
    public final void onActivityDestroyed(String name, int hash) {
        this.enqueue(new ActivityDestroyedTask(this, name, hash));
    }

    /**
     * Holds the same lock as enqueue, so events from other threads wait until the drain ends. A
     * task queued from inside apply on this thread is still picked up by the loop, and each task
     * is removed before it runs.
     */
    public final synchronized void dispatch(EventListener listener) {
        if (!this.pendingQueue.isEmpty()) {
            while (true) {
                Task task = (Task) this.pendingQueue.poll();
                if (task == null) {
                    break;
                }

                task.apply(listener);
            }
        }

    }

    private synchronized void enqueue(Task task) {
        this.pendingQueue.offer(task);
    }

    /**
     * One buffered callback, bound to its arguments, that replays itself on whatever listener it
     * is given.
     */
    interface Task {
        void apply(EventListener listener);
    }
}
