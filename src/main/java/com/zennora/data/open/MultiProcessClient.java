/*
 * Links a secondary process to WKDataMultiprocessService. init sets up the core agent, registers a
 * listener that forwards page resumes and pauses to the service, and starts a first bind. When the
 * config is enabled it also registers the background tracker for process and device events. Every
 * service call goes through runWithService, which queues a BindServiceTask on one background
 * thread. The service field, context and connection are shared with BindServiceTask and
 * ServiceConnectionImpl, and bindPermit lets one bind run at a time.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 多进程客户端
 */
final class MultiProcessClient {
    /**
     * Set by ServiceConnectionImpl on connect and cleared on disconnect; while null, a call must
     * bind first.
     */
    RemoteAgent service = null;
    Context appContext;
    ServiceConnection connection;
    /**
     * One thread, so bind tasks start in the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Fair, so waiting tasks get the permit in arrival order.
     */
    final Semaphore bindPermit = new Semaphore(1, true);
    private EventManager eventManager;

    final void runWithService(final ServiceCallback callback) {
        this.executor.execute(new BindServiceTask(this, callback));
    }

    /**
     * 依赖的初始化
     */
    final synchronized void init(Application app) {
        AgentCore.init(app);
        ListenerForwarder forwarder = new ListenerForwarder();
        AgentCore.getInstance().addListener(forwarder);
        this.appContext = app;
        this.eventManager = EventManager.getInstance();
        // Binds at once with no callback, so that later forwards can find the service already
        // bound.
        this.runWithService(null);
        if (AgentConfig.enabled) {
            BackgroundTracker bt = BackgroundTracker.getInstance();
            bt.init(app);
            this.eventManager.register(bt, new String[]{"PROCESS_START", "MAX_DELAY",
                    "USER_PRESENT", "NETWORK_CONNECT",
                    "SCREEN_ON", "SCREEN_OFF", "APP_BACKGROUND"});
        }
        this.eventManager.start(app);
    }

    interface ServiceCallback {
        void onServiceReady(RemoteAgent agent) throws RemoteException;
    }

    /**
     * Forwards only page resume and pause, and only for non-empty names; the background,
     * foreground and destroy callbacks do nothing in this process.
     */
    final class ListenerForwarder implements EventListener {
        @Override
        public final void onActivityResumed(String eventName, int eventType,
                                  long timeStamp) {
            MultiProcessClient multiProcessClient = MultiProcessClient.this;
            if (!TextUtils.isEmpty(eventName)) {
                // Each forward queues its own bind task, which calls back at once when the service
                // is already bound.
                multiProcessClient.runWithService(new ForwardEventTask(
                        multiProcessClient, eventName, eventType, timeStamp));
                return;
            }
        }

        @Override
        public final void onActivityPaused(String eventName, int eventType,
                                              long resumeTime, long pauseTime, long activeTime) {
            MultiProcessClient multiProcessClient = MultiProcessClient.this;
            if (!TextUtils.isEmpty(eventName)) {
                // The pause time goes in as the timestamp, as for the local PausedPageEndTask.
                multiProcessClient.runWithService(new ForwardEventWithDurationTask(
                        multiProcessClient, eventName, eventType, pauseTime, activeTime));
                return;
            }
        }

        @Override
        public final void onSwitchToBackground(long openTime, long leaveTime, long duration) {
        }

        @Override
        public final void onSwitchToForeground(long openTime, boolean isBoot) {
        }

        @Override
        public final void onActivityDestroyed(String name, int hash) {
        }

        @Override
        public final void onAbnormalSwitchToBackground(long openTime, long leaveTime, long duration) {
        }
    }
}
