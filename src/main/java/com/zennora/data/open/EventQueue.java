/*
 * Decides when "$active" events are reported. activate reports on its first call and whenever no
 * active event from today exists. activatePage reports once if nothing has been reported yet, and
 * onResume and activatePage report a new day's active when the calendar day has changed since the
 * last one. The last reported data sits in ActiveState.lastActive and the latest session data in
 * currentSession, and each entry point synchronizes on the singleton.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class EventQueue {
    private static volatile EventQueue instance;
    private boolean sessionActive;

    private AtomicBoolean firstSession = new AtomicBoolean(true);
    /**
     * Holds the last data passed to activate; it serves as the template for the new-day event.
     */
    private AtomicReference currentSession = new AtomicReference();

    private EventQueue() {
    }

    public static EventQueue getInstance() {
        if(instance == null){
            synchronized (EventQueue.class){
                if (instance == null){
                    instance = new EventQueue();
                }
            }
        }
        return instance;
    }



    public final synchronized void activate(ReportData data) {
        if (data == null) {
            return;
        }
        currentSession.set(data);
        boolean dayActive = ActiveState.lastActive.get() != null;
        // The first call always reports, even if an active event from today is already stored.
        if (!firstSession.get() && dayActive && isSameDay()) {
            return;
        }
        if (firstSession.get()) {
            firstSession.set(false);
        }
        EventReporter.report("$active", data.extras, data.timestamp);
        // Once set, activatePage's fallback report no longer fires; this field is only ever set to
        // true, so that report happens at most once per instance.
        sessionActive = true;
        ActiveState.lastActive.set(data);
    }

    public final synchronized void onResume() {
        startNewDaySession();
    }

    /**
     * @param page 页面
     */
    public final synchronized void activatePage(String page) {
        startNewDaySession();
        if (!sessionActive) {
            Map extras = new HashMap();
            if (!TextUtils.isEmpty(page)) {
                extras.put("page", page);
            }
            extras.put("delay", "1");
            EventReporter.report("$active", extras, System.currentTimeMillis());
            sessionActive = true;
        }
    }

    private synchronized void startNewDaySession() {
        /* 刚进入程序时，首页面触发时，currentSession还为空，此时不需要再发送active*/
        if (currentSession.get() == null) {
            return;
        }
        // 当天之内不需要额外start
        if (isSameDay()) {
            return;
        }
        ReportData data = (ReportData) this.currentSession.get();
        // The stored session data itself is tagged newday=1 as well as the copy.
        data.putExtra("newday", "1");

        ReportData newDayData = new ReportData();
        newDayData.sequence = data.sequence;
        newDayData.timestamp = data.timestamp;
        newDayData.eventName = data.eventName;
        newDayData.extrasJson = data.extrasJson;
        newDayData.sessionId = data.sessionId;
        newDayData.extras = new HashMap(data.extras);

        // rcts keeps the session's original timestamp while the event takes the current time; a
        // session stamped late one evening and resumed after midnight reports now, with rcts
        // holding the evening value.
        newDayData.putExtra("rcts", "" + newDayData.timestamp);
        newDayData.timestamp = System.currentTimeMillis();
        EventReporter.report("$active", newDayData.extras, newDayData.timestamp);

        ActiveState.lastActive.set(newDayData);
    }

    /**
     * 上次 active 事件不为空，且与当前时间为同一天时返回true
     * @return
     */
    private boolean isSameDay() {
        // Compares year and day-of-year in the default time zone; 31 Dec and 1 Jan give different
        // years, so the result is false.
        if (ActiveState.lastActive.get() == null || currentSession.get() == null) {
            return false;
        }
        Calendar lastTime = Calendar.getInstance();
        lastTime.setTimeInMillis(((ReportData) ActiveState.lastActive.get()).timestamp);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        // 获取年
        int lastYear = lastTime.get(Calendar.YEAR);
        int currentYear = currentTime.get(Calendar.YEAR);
        if (lastYear != currentYear) {
            return false;
        } else {
            // 获取天数
            int lastDay = lastTime.get(Calendar.DAY_OF_YEAR);
            int currentDay = currentTime.get(Calendar.DAY_OF_YEAR);
            return lastDay == currentDay;
        }
    }
}
