package com.zennora.data.open;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the registered StartupListeners on their triggers: PROCESS_START once at start,
 * MAX_DELAY every AgentConfig.getMaxActiveTime(), USER_PRESENT / NETWORK_CONNECT / SCREEN_ON /
 * SCREEN_OFF from system broadcasts, APP_BACKGROUND and ACTIVITY_DESTROY from the lifecycle.
 */
final class EventManager {
    /**
     * Created eagerly. The one instance serves the whole process.
     */
    private static final EventManager instance = new EventManager();

    private final Map<String, List<StartupListener>> listeners = new HashMap<>();
    private Context context;
    private boolean started;
    private Handler handler;

    private EventManager() {
    }

    static EventManager getInstance() {
        return instance;
    }

    /**
     * Registering the same listener twice for a trigger has no effect. One listener may sit under
     * several triggers.
     */
    final synchronized void register(StartupListener listener, String... triggers) {
        for (String trigger : triggers) {
            List<StartupListener> list = listeners.get(trigger);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(trigger, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Only the first call takes effect. Later calls return at once, even with another Application.
     */
    final synchronized void start(Application application) {
        if (started) {
            return;
        }
        started = true;
        context = application.getApplicationContext();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // A failed registration is logged and start goes on. The four broadcast triggers then
        // never fire.
        try {
            context.registerReceiver(new TriggerReceiver(), filter);
        } catch (Throwable t) {
            ErrorLogger.e(t);
        }

        AgentCore.getInstance().addListener(new LifecycleTrigger());

        handler = new Handler(Looper.getMainLooper());
        // The first MAX_DELAY fires after one interval, not at once.
        handler.postDelayed(new MaxDelayTrigger(), AgentConfig.getMaxActiveTime());

        // Fired last, after the receiver, lifecycle listener and timer are in place.
        fire("PROCESS_START");
    }

    /**
     * Runs the listeners of one trigger on the task executor.
     */
    final void fire(final String trigger) {
        final List<StartupListener> targets;
        synchronized (this) {
            List<StartupListener> list = listeners.get(trigger);
            // context is null until start, so earlier fires are dropped, not queued.
            if (list == null || list.isEmpty() || context == null) {
                return;
            }
            // The list is copied under the lock and run outside it, so a listener may register
            // others without changing this run.
            targets = new ArrayList<>(list);
        }
        final Context ctx = context;
        TaskExecutor.execute(new SafeRunnable() {
            @Override
            public void doWork() {
                // All listeners of one trigger run in registration order within a single task.
                for (StartupListener listener : targets) {
                    listener.onStartup(ctx, trigger);
                }
            }
        });
    }

    private final class MaxDelayTrigger implements Runnable {
        @Override
        public void run() {
            fire("MAX_DELAY");
            // Reposts itself, reading the interval again each round, so a changed interval applies
            // from the next round.
            handler.postDelayed(this, AgentConfig.getMaxActiveTime());
        }
    }

    private final class TriggerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                fire("USER_PRESENT");
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                fire("SCREEN_ON");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                fire("SCREEN_OFF");
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    && NetworkUtils.isNetworkAvailable(context)) {
                // Fires only when a network is available after a change, so losing the connection
                // fires nothing.
                fire("NETWORK_CONNECT");
            }
        }
    }

    private final class LifecycleTrigger implements EventListener {
        @Override
        public void onSwitchToForeground(long openTime, boolean isBoot) {
        }

        @Override
        public void onSwitchToBackground(long openTime, long leaveTime, long duration) {
            // Only a normal background switch fires here. An abnormal one does not.
            fire("APP_BACKGROUND");
        }

        @Override
        public void onAbnormalSwitchToBackground(long openTime, long leaveTime, long duration) {
        }

        @Override
        public void onActivityResumed(String name, int hash, long resumeTime) {
        }

        @Override
        public void onActivityPaused(String name, int hash, long resumeTime, long pauseTime, long activeTime) {
        }

        @Override
        public void onActivityDestroyed(String name, int hash) {
            fire("ACTIVITY_DESTROY");
        }
    }
}
