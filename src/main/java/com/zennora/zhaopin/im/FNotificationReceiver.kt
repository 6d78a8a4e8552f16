/*
 * Push receiver whose two notification callbacks only write a debug log and return false. They
 * take no other action on the message or the context.
 */
package com.zennora.zhaopin.im

import android.content.Context
import com.eltetor.base.log.MLogger
import io.rong.push.notification.PushMessageReceiver
import io.rong.push.notification.PushNotificationMessage

class FNotificationReceiver : PushMessageReceiver() {

    override fun onNotificationMessageClicked(context: Context?, message: PushNotificationMessage?): Boolean {
        MLogger.d("FNotificationReceiver", "onNotificationMessageClicked====>")
        // Context and message may be null; neither is read, so a null causes no failure here.
        return false
    }

    override fun onNotificationMessageArrived(context: Context?, message: PushNotificationMessage?): Boolean {
        MLogger.d("FNotificationReceiver", "onNotificationMessageArrived====>")
        return false
    }
}
