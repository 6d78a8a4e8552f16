// Stand-in for RongCloud push 2.x io.rong.push.notification.PushMessageReceiver (not served): the
// receiver of push broadcasts. When the app's subclass does not take an arrival, a notification is
// shown; when it does not take a click, the conversation opens (marked as coming from a push).
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        if (message == null) return;
        String action = intent.getAction();
        if (PushNotificationMessage.ACTION_ARRIVED.equals(action) || "io.rong.push.intent.MI_MESSAGE_ARRIVED".equals(action)) {
            if (!onNotificationMessageArrived(context, message)) notify(context, message);
        } else if (PushNotificationMessage.ACTION_CLICKED.equals(action) || "io.rong.push.intent.MI_MESSAGE_CLICKED".equals(action)) {
            if (!onNotificationMessageClicked(context, message)) {
                Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                        .appendPath("conversation").appendPath(message.getConversationType().getName())
                        .appendQueryParameter("targetId", message.getTargetId())
                        .appendQueryParameter("isFromPush", "true").build();
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    private static void notify(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;
        Intent click = new Intent(PushNotificationMessage.ACTION_CLICKED).setPackage(context.getPackageName())
                .putExtra("message", message);
        int id = message.getTargetId().hashCode();
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("rc_notification", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "rc_notification");
        } else {
            builder = new Notification.Builder(context);
        }
        String text = message.getPushContent() != null ? message.getPushContent() : "你收到一条新消息";
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getSenderId()).setContentText(text)
                .setContentIntent(pending).setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
