/*
 * Saves the user id given to SessionManager.setUserId to the session preferences with a
 * synchronous commit; it is queued after the in-memory copy is set.
 */
package com.zennora.data.open;

final class SetUserIdTask extends SafeRunnable {
    final SessionManager manager;
    final String userId;

    SetUserIdTask(SessionManager manager, String userId) {
        this.manager = manager;
        this.userId = userId;
    }

    @Override
    public final void doWork() {
        this.manager.getPrefs().edit().putString("userId", userId).commit();
    }
}
