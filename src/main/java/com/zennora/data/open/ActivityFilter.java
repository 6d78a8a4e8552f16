/*
 * Decides whether an activity is left out of lifecycle tracking. With checking off, only the
 * class-name set is consulted; with it on, the activity's window is inspected. A 1x1 window or an
 * empty content root is remembered in a weak map, so later calls return true at once. A window
 * side between 1 and 19 pixels is skipped on each call without being remembered. Any error means
 * the activity is tracked.
 */
package com.zennora.data.open;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public final class ActivityFilter {
	public static Set ignoredActivityNames = new HashSet();
	/**
	 * Keys are held weakly, so a remembered activity does not keep a finished instance alive.
	 */
	private static WeakHashMap ignoredActivities = new WeakHashMap();
	public static boolean checkEnabled = true;

	static synchronized boolean shouldIgnoreActivity(Activity activity) {
		if (activity == null) {
			return false;
		}
		try {
			// 检测关闭时，仅按类名过滤
			if (!checkEnabled) {
				return ignoredActivityNames.contains(activity.getClass().getCanonicalName());
			}
			// 按窗口尺寸和空白内容过滤
			Window window = activity.getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			ErrorLogger.verbose("#lifecycle# check is ignore activity[%s] info[%sx%s]", activity.toString(), layoutParams.height, layoutParams.width);
			if (ignoredActivities.containsKey(activity)) {
				return true;
			}
			if (layoutParams.height == 1 && layoutParams.width == 1) {
				ignoredActivities.put(activity, true);
				return true;
			}
			View contentView = null;
			try {
				contentView = window.getDecorView().findViewById(android.R.id.content);
			} catch (Throwable t) {
				ErrorLogger.errorCause(t, "#lifecycle# get contentView error");
			}
			if (contentView != null && contentView instanceof ViewGroup && ((ViewGroup) contentView).getChildCount() == 0) {
				ignoredActivities.put(activity, true);
				return true;
			}

			if ((layoutParams.height > 0 && layoutParams.height < 20) || (layoutParams.width > 0 && layoutParams.width < 20)) {
				return true;
			}

		} catch (Throwable e) {
			ErrorLogger.errorCause(e, "check activity error");
			return false;
		}
		return false;
	}
}
