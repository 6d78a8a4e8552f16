package com.zennora.zhaopin.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The keep-alive SDK's wake service, run in the ":service" process; being started keeps the
 * process alive.
 */
class GrayService : Service() {
    /**
     * Start-only service: returning null means no client can bind to it.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_STICKY asks the system to recreate the service after its process is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
