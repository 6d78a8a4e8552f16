// Stand-in for RongCloud push 2.x io.rong.push.notification.PushMessageReceiver (not served): the
// receiver of the push broadcasts, which hands each arrival or click to the app's subclass.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = intent.getParcelableExtra("message");
        String action = String.valueOf(intent.getAction());
        if (action.endsWith("MESSAGE_ARRIVED")) {
            onNotificationMessageArrived(context, message);
        } else if (action.endsWith("MESSAGE_CLICKED")) {
            onNotificationMessageClicked(context, message);
        }
    }
}
