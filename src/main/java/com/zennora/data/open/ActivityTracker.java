/*
 * Turns activity resume and pause callbacks into app foreground and background switches for
 * registered listeners. Each resume stores wall-clock and elapsed-realtime stamps under a
 * name#hash key, notifies listeners, raises a running count of resumed activities and saves the
 * stamps through AgentStore. Each pause takes the stamps back out, reports the activity's active
 * time and lowers the count. Switches go through a main-thread handler: message 0 (foreground) or
 * 1 (background) is delivered 300 ms later, and scheduling one kind removes a still-pending
 * message of the other. On resumes right after launch, stamps still left in the store are reported
 * as an abnormal background switch from an earlier run.
 */
package com.zennora.data.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主要用于track Activity的前后台切换
 * 
 */
final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	// 当前打开的Activity数（就是resumed总数-paused总数）
	private int foregroundCount;

	AgentStore dataStore;

	// 内存缓存，Activity 的 resume 时刻
	private final Map resumeTimes = new HashMap();
	/**
	 * Same keys as resumeTimes but elapsed-realtime values, so the active time computed on pause
	 * does not move when the wall clock is changed.
	 */
	private final Map resumeElapsedTimes = new HashMap();
	private Handler handler;

	// 用于标记前后台切换是否待处理
	private boolean foregroundPending;

	// onResume 时准备的数据，延时 300ms 后处理
	long pendingOpenTime;
	long pendingOpenElapsedTime;

	// 打开、Resumed、用户活跃的时刻
	long openTime;
	long openElapsedTime;
	// 离开的时刻
	long leaveTime;
	long leaveElapsedTime;
	/**
	 * Stays true until the first foreground message is handled; it is passed to listeners and
	 * gates the leftover-stamp check in trackResumed.
	 */
	boolean isBoot = true;
	final List listeners = new ArrayList();

	ActivityTracker(AgentStore agentStore) {
		dataStore = agentStore;
		// Bound to the main looper, so switch messages are handled on the main thread whichever
		// thread the callbacks came from.
		handler = new Handler(Looper.getMainLooper(), new SwitchCallback());
		// An activity that AgentCore holds as pending is replayed as a resume, so the count and
		// the first foreground switch include it.
		if(AgentCore.hasPendingActivity) {
			trackResumed(AgentCore.pendingActivityName, AgentCore.pendingActivityHash);
		}
	}

	/**
	 * foregroundPending acts as the in-foreground state: only a resume made while it is false sets
	 * the open stamps and schedules message 0. Later resumes only raise the count. Removing
	 * message 1 cancels a background switch that a pause scheduled less than 300 ms earlier.
	 */
	private synchronized void scheduleForeground(long timeMillis, long elapsedTime) {
		foregroundCount++;

		if (!foregroundPending) {
			pendingOpenTime = timeMillis;
			pendingOpenElapsedTime = elapsedTime;
			foregroundPending = true;

			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Example: resume A (count 1), resume B (2), pause A (1) schedules nothing; pause B (0)
	 * schedules message 1 after 300 ms and drops any undelivered message 0. A negative count means
	 * a pause had no counted resume, so the count is reset to 0.
	 */
	private synchronized void scheduleBackground(long timeMillis, long elapsedTime) {
		--foregroundCount;
		if (foregroundCount <= 0) {
			if (foregroundCount < 0) {
				ErrorLogger.error("#lifecycle# ActivityLifecycleCallbacks must be register before activity on resume!!!");
				foregroundCount = 0;
			}

			if (foregroundPending) {
				leaveTime = timeMillis;
				leaveElapsedTime = elapsedTime;
				foregroundPending = false;
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(1, 300);
			}
		}
	}

	private void trackResumed(String activityName, int activityHash) {
		if(TextUtils.isEmpty(activityName)) {
			return;
		}
		// 应用启动时上一次保存的数据没有被清除，认为出现异常
		if (isBoot) {
			// Values other than -1 in both stored pairs mean stamps from an earlier run were never
			// cleared by a background switch.
			if ((Long) dataStore.loadCounters().first != -1L && (Long) dataStore.loadOffsets().first != -1L) {
				Pair counters = dataStore.loadCounters();
				Pair offsets = dataStore.loadOffsets();
				if ((Long) offsets.first > 0L && counters.first != offsets.first) {
					// Both second values are elapsed-realtime stamps, so the duration does not
					// depend on the wall clock.
					long range = (Long) counters.second - (Long) offsets.second;//基于 elapsedRealtime 的时长
					ErrorLogger.i("#lifecycle# [onSwitchToBackground(abnormal)] lastOpenTs[%s] lastLeaveTs[%s] duration[%s]",
							offsets.first, counters.first, range);
					for (EventListener listener : (List<EventListener>) listeners) {
						listener.onAbnormalSwitchToBackground((Long) offsets.first, (Long) counters.first, range);
					}
				}
				// Cleared whether or not listeners were told.
				dataStore.clearAll();
			}
		}

		try {
			long timeMillis = System.currentTimeMillis();
			long uptimeMillis = SystemClock.elapsedRealtime();
			String key = activityKey(activityName, activityHash);
			// The key joins class name and hash code, so two instances of one class keep separate
			// stamps.
			resumeTimes.put(key, timeMillis);
			resumeElapsedTimes.put(key, uptimeMillis);

			// 传递onResume事件
			for (EventListener listener : (List<EventListener>) listeners) {
				listener.onActivityResumed(activityName, activityHash, timeMillis);
			}

			// 处理前后台切换
			this.scheduleForeground(timeMillis, uptimeMillis);
			// 备份本地数据
			dataStore.saveCountersAsync(timeMillis, uptimeMillis);
		} catch (Throwable t) {
			// ignorable
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		if (activity == null) {
			return;
		}
		//过滤activity
		if (ActivityFilter.shouldIgnoreActivity(activity)) {
			return;
		}
		trackResumed(activity.getClass().getCanonicalName(), activity.hashCode());
	}

	private static String activityKey(String activityName, int activityHash) {
		return activityName + "#" + activityHash;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (activity == null) {
			return;
		}
		if (ActivityFilter.shouldIgnoreActivity(activity)) {
			return;
		}
		try {
			String activityName = activity.getClass().getCanonicalName();
			// Skipped like on resume (anonymous or local classes), so the count stays balanced.
			if (TextUtils.isEmpty(activityName)) {
				return;
			}
			int activityHash = activity.hashCode();
			String lifecycleKey = activityKey(activityName, activityHash);
			long timeMillis = System.currentTimeMillis();
			long uptimeMillis = SystemClock.elapsedRealtime();
			// A missing resume stamp means the resume was not seen, and listeners get -1 as the
			// open time.
			Long openTime = (Long) resumeTimes.remove(lifecycleKey);
			if (openTime == null) {
				ErrorLogger.w("#lifecycle# No onResumed activity is found for onPaused, may be ActivityLifecycleCallbacks is not register before activity on resume.");
				openTime = -1L;
			}
			long activeTime = 0;
			Long resumeUptimeMillis = (Long) resumeElapsedTimes.remove(lifecycleKey);
			// Example: resumed at elapsed 10000 ms and paused at 12500 ms gives an active time of
			// 2500 ms. Without a stored stamp it stays 0.
			if (resumeUptimeMillis != null && uptimeMillis != 0) {
				activeTime = uptimeMillis - resumeUptimeMillis;
			}

			for (EventListener listener : (List<EventListener>) listeners) {
				listener.onActivityPaused(activityName, activityHash, openTime, timeMillis, activeTime);
			}

			this.scheduleBackground(timeMillis, uptimeMillis);
			this.dataStore.saveCountersAsync(timeMillis, uptimeMillis);
		} catch (Throwable e) {
			// ignorable
		}
	}


	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (activity == null) {
			return;
		}
		for (EventListener listener : (List<EventListener>) listeners) {
			listener.onActivityDestroyed(activity.getClass().getCanonicalName(), activity.hashCode());
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	public synchronized void addListener(EventListener listener) {
		listeners.add(listener);
	}

	public synchronized boolean removeListener(EventListener listener) {
		return listeners.remove(listener);
	}

	final class SwitchCallback implements Handler.Callback {
		private SwitchCallback() {
		}

		@Override
		public boolean handleMessage(Message message) {
			// Message 0 commits the pending open stamps as the start of the foreground session,
			// persists them on AgentStore's executor and clears isBoot after listeners run.
			// Message 1 reports the duration as leave elapsed minus open elapsed (opened at 5000
			// ms, left at 65000 ms gives 60000 ms). It then clears the stored stamps, which
			// trackResumed would otherwise read on the next launch as an abnormal end.
			boolean resumed = message.what == 0;
			if (resumed) {
				openTime = pendingOpenTime;
				openElapsedTime = pendingOpenElapsedTime;
				//保存时间点
				AgentStore.executor.execute(new OffsetWriteTask(dataStore, openElapsedTime, openTime));
				ErrorLogger.i("#lifecycle# [onSwitchToForeground] openTs[%s] isBoot[%s]", openTime, isBoot);

				for (EventListener listener : (List<EventListener>) listeners) {
					listener.onSwitchToForeground(openTime, isBoot);
				}
				isBoot = false;
			} else {
				long pendingTime = leaveTime;
				long pendingElapsedTime = leaveElapsedTime;
				// Without a handled foreground message there is no start to measure from, so no
				// background switch is reported.
				if (openTime <= 0 || openElapsedTime <= 0) {
					return true;
				}
				ErrorLogger.i("#lifecycle# [onSwitchToBackground] openTs[%s] leaveTs[%s] duration[%s]", openTime, pendingTime, (pendingElapsedTime - openElapsedTime));
				for (EventListener listener : (List<EventListener>) listeners) {
					listener.onSwitchToBackground(openTime, pendingTime, (pendingElapsedTime - openElapsedTime));
				}

				// trigger the background
				dataStore.clearAll();
			}

			return true;
		}

	}

}
