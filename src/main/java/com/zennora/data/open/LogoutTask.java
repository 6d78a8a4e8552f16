/*
 * Deletes the stored user id from the session preferences; SessionManager.logout queues it after
 * clearing the in-memory copy.
 */
package com.zennora.data.open;

final class LogoutTask extends SafeRunnable {
    final SessionManager manager;

    LogoutTask(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public final void doWork() {
        this.manager.getPrefs().edit().remove("userId").commit();
    }
}
