package com.elbebex.dm.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通过系统 NotificationManager 发送下载通知
 */
class RealSystemFacade implements SystemFacade {
    private static final String CHANNEL_ID = "wk_dm";
    private final Context mContext;
    private final NotificationManager mManager;

    RealSystemFacade(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void postNotification(long id, Notification notification) {
        // From API 26 a notification needs a channel. Creating an existing channel again is
        // allowed, so this runs on every post, and recoverBuilder rebuilds the notification with
        // that channel.
        if (Build.VERSION.SDK_INT >= 26) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            notification = Notification.Builder.recoverBuilder(mContext, notification)
                    .setChannelId(CHANNEL_ID).build();
        }
        // The long id is narrowed to int for NotificationManager.
        mManager.notify((int) id, notification);
    }

    @Override
    public void cancelNotification(long id) {
        mManager.cancel((int) id);
    }
}
