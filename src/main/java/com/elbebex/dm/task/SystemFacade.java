package com.elbebex.dm.task;

import android.app.Notification;

/**
 * Posts and cancels notifications keyed by a long id.
 */
public interface SystemFacade {
    void postNotification(long id, Notification notification);

    void cancelNotification(long id);
}
