/*
 * Tracks page visits and sends analytics events for the app. initialize must run first. In the
 * main process it sets up session, background and update tracking and subscribes a forwarder to
 * activity callbacks, while other processes only forward events to the main one. Activity resume
 * and pause arrive through ProcessEventForwarder, which queues tasks that call trackPageStart and
 * trackPageEnd. Those emit page events through trackEvent and move the session's current page,
 * lock and last-active time. trackEvent adds session and common data before handing events to
 * EventReporter.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

final  class PageState {
    /**
     * Start times per page name, read by trackPageEndWithMap. An entry is removed once its
     * duration is taken.
     */
    Map pageStartTimes = new ConcurrentHashMap();
    private SessionManager sessionManager;
    private Context appContext;
    /**
     * Starts empty and is reset to empty when a timed page ends.
     */
    AtomicReference pendingPageRef = new AtomicReference("");
    private EventManager eventManager;
    /**
     * Last page started, sent as the previous page of the next start.
     */
    private String currentPage;
    private boolean initialized = false;


  
  PageState() {
        this.sessionManager = SessionManager.getInstance();
    }

    final synchronized void initialize(Application application) {
        // Synchronized and guarded by initialized, so a second call only logs a warning.
        if (this.initialized) {
            Log.w("WKData", "already initialized");
            return;
        }
    
    
        Context applicationContext = application.getApplicationContext();
        // Stored before the process check because trackEvent uses it to tell the main process from
        // others.
        appContext = applicationContext;
    
        ProcessUtils.initAsync(applicationContext);
        GlobalContext.getInstance().start(applicationContext);
    
        // In a non-main process, tracking counts as ready only when the multi-process data service
        // is declared. Otherwise later calls log as uninitialized.
        if (!ProcessUtils.isMainProcess(
                applicationContext)) {// non-main process: events are only forwarded
            if (ProcessUtils.isDataServiceAvailable(applicationContext)) {
                MultiProcessAgent.start(application);
                initialized = true;
            } else {
                Log.w("WKData", "WKDataMultiprocessService not config in manifest for NON-MAIN process events!!!");
            }
            return;
    }

        /*= = = = = = = main process event tracking = = = = = = = = =*/
        this.eventManager = EventManager.getInstance();

        this.sessionManager.init(applicationContext);
    
        // Background tracking, for the listed system and lifecycle event names, is registered only
        // when AgentConfig.enabled is on.
        if (AgentConfig.enabled) {
            BackgroundTracker backgroundTracker = BackgroundTracker.getInstance();
            backgroundTracker.init(applicationContext);
            eventManager.register(backgroundTracker, "PROCESS_START",
                    "MAX_DELAY",
                    "USER_PRESENT", "NETWORK_CONNECT",
                    "SCREEN_ON", "SCREEN_OFF", "APP_BACKGROUND", "ACTIVITY_DESTROY"
            );
        }

        eventManager.register(new AppUpdateTracker(applicationContext),
                "PROCESS_START"
        );

        AgentCore.init(application);
        // Set before the forwarder is added and the event manager starts, so page callbacks
        // arriving afterwards pass the initialized check.
        this.initialized = true;
    
        ProcessEventForwarder listener = new ProcessEventForwarder(this);
        AgentCore.getInstance().addListener(listener);
    
        this.eventManager.start(application);
    }
    
    private void ensureInitialized() {
        if (!this.initialized) {
            Log.e("WKData", "WKData has not initialized!!!");
        }
    }

    final synchronized void trackPageStart(String pageName, long timeMills, boolean fromSubProcess) {
        try {
            // Empty names are dropped before the initialization check, so they do not log an
            // error.
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
            if (!this.initialized) {
                ensureInitialized();
                return;
            }

            Map param = new HashMap(1);
            param.put("page", pageName);
            // sub marks a start reported from another process. pre carries the page shown before
            // and is absent on the first page.
            if (fromSubProcess) {
                param.put("sub", "1");
            }
            if (!TextUtils.isEmpty(this.currentPage)) {
                param.put("pre", this.currentPage);
            }
            // Updated before the session manager check below, so the next start still gets the
            // right pre even if that check returns early.
            this.currentPage = pageName;

            trackEvent(false, "$auto_page_s", param, timeMills, -1);
            if (!this.sessionManager.initialized) {
                Log.e("WKData", "WKData not initialize!!\uff01");
                return;
            }
            this.sessionManager.setCurrentPage(pageName);
            // The session stays locked while a page shows; trackPageEnd clears the lock again.
            this.sessionManager.sessionLocked.set(true);
            this.sessionManager.updateLastActive();
            EventQueue.getInstance().onResume();

        } catch (Throwable throwable) {
            ErrorLogger.e(throwable);
        }
    }

    final synchronized void trackPageEnd(String pageName, long timeMills, long duration, boolean fromSubProcess) {
        try {
            if (!this.initialized) {
                ensureInitialized();
                return;
            }

            HashMap params = new HashMap(3);
            params.put("page", pageName);
            if (fromSubProcess) {
                params.put("sub", "1");
            }

            // The duration goes through trackEvent, which adds it as dur only when it is greater
            // than zero.
            trackEvent(false, "$auto_page_e", params, timeMills, duration);
            if (!this.sessionManager.initialized) {
                Log.e("WKData", "WKData not initialize!!\uff01");
                return;
            }
            EventQueue.getInstance().activatePage(pageName);
            this.sessionManager.updateLastActive();
            this.sessionManager.sessionLocked.set(false);
        } catch (Throwable throwable) {
            ErrorLogger.e(throwable);
        }
    }


    /**
     * 处理页面时长
     *
     * @param pageName 页面名称
     * @param timeMills 调用的时间
     * @param map 额外的参数
     */

    final void trackPageEndWithMap(String pageName, long timeMills, Map map) {
     if (TextUtils.isEmpty(pageName)) {
       return;
     }
     // Names are trimmed, so " home " and "home" share one start-time entry.
     pageName = pageName.trim();
     if (TextUtils.isEmpty(pageName)) {
       return;
     }
     HashMap resultMap = new HashMap();
     if (map != null && map.size() > 0) {
       resultMap.putAll(map);
     }
     // Caller entries are kept, but this page value overrides any page key they hold.
     resultMap.put("page", pageName);
     if (pageStartTimes.containsKey(pageName)) {
       // dur is the elapsed milliseconds as a string: a start of 1000 and an end of 4500 give
       // "3500". Without a start entry, only a dur supplied in map remains.
       resultMap.put("dur", timeMills - (Long) (pageStartTimes.get(pageName)) + "");
         pendingPageRef.set("");
         pageStartTimes.remove(pageName);
     }
     trackEvent(false, "$page_e", resultMap, timeMills, -1);
    }



    final void trackEvent(boolean isPublicEvent, String funId, Map params, long timeMills, long duration) {
        // Checked first because appContext is only set inside initialize, and the isMainProcess
        // call below needs it.
        if (!this.initialized) {
            ensureInitialized();
            return;
        }
        if (!ProcessUtils.isMainProcess(this.appContext)) {
            // Other processes pass the raw event to the main process without session or common
            // parameters.
            MultiProcessAgent.trackEvent(isPublicEvent, funId, params, timeMills, duration);
            return;
        }
        if (!initialized) {
            ensureInitialized();
            return;
        }
        if (TextUtils.isEmpty(funId)) {
            Log.w("WKData", "onEvent funId is empty");
            return;
        }
        String trimmedFunId = funId.trim();
        if (TextUtils.isEmpty(trimmedFunId)) {
            Log.w("WKData", "onEvent funId is empty");
            return;
        }

        // A $page_e event refreshes the session's last-active time before the session id is read.
        if ("$page_e".equals(trimmedFunId)) {
            sessionManager.updateLastActive();
        }
        // The current session id is published on SdkInfo before reporting.
        SdkInfo.sessionId = sessionManager.getSessionId();
        HashMap evMap = new HashMap();
        if (params != null && params.size() > 0) {
            evMap.putAll(params);
        }
        if (duration > 0) {
            evMap.put("dur", String.valueOf(duration));
        }
        // Public events go to EventReporter.onEvent without common parameters; all other events
        // get them added first.
        if (isPublicEvent) {
            EventReporter.onEvent(funId, evMap, timeMills);
            return;
        }
        ProcessUtils.addCommonParams(evMap, this.sessionManager);
        EventReporter.report(funId, evMap, timeMills);
    }

    /**
     * Bridges activity callbacks from AgentCore to this PageState. Only resume and pause are acted
     * on, each passed to TaskExecutor so tracking runs off the caller's thread.
     */
    final class ProcessEventForwarder implements EventListener {
        final PageState pageState;

        private ProcessEventForwarder(PageState pageState) {
            this.pageState = pageState;
        }

        @Override
        public final void onActivityResumed(String event, int eventType, long timestamp) {
            TaskExecutor.execute(new PageStartTask(this, event, eventType, timestamp));
        }

        @Override
        public final void onSwitchToForeground(long openTime, boolean isBoot) {
            // no need to process.
        }

        @Override
        public final void onActivityDestroyed(String name, int hash) {// do nothing
        }

        @Override
        public final void onSwitchToBackground(long openTime, long leaveTime, long duration) {
        }

        @Override
        public final void onActivityPaused(String event, int eventType, long beginTime, long timestamp, long duration) {
            TaskExecutor.execute(new PausedPageEndTask(this, event, eventType, timestamp, duration));
        }

        @Override
        public final void onAbnormalSwitchToBackground(long openTime, long leaveTime, long duration) {
        }
    }
}
