package com.elbebex.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores push settings in shared preferences.
 */
public final class PidStore {

	/**
	 * save last plugin request time
	 * @param requestTime
	 */
	public static void savePluginRequestTime(final Context context,long requestTime){
		// Plugin values live in "wk_push_sdk". The process id and the token use "push_setting" and
		// "push_settings", which are separate files.
		SharedPreferences pushPrefs = context.getSharedPreferences("wk_push_sdk", Context.MODE_PRIVATE);
		// commit() writes synchronously and blocks until stored.
		pushPrefs.edit().putLong("req_plg_time", requestTime).commit();
	}

	/**
	 * save last request interval
	 * @param interval
	 */
	public static void saveRequestInterval(final Context context,long interval){
		SharedPreferences pushPrefs = context.getSharedPreferences("wk_push_sdk", Context.MODE_PRIVATE);
		pushPrefs.edit().putLong("req_plg_intvl",interval).commit();
	}
	
	/**
	 * 读取Push会话的Plugin版本
	 *
	 * @return
	 */
	public static int getPluginVersion(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("wk_push_sdk", Context.MODE_PRIVATE);
		// Returns 0 when never saved. PluginPaths raises anything below 17 to 17.
		return settings.getInt("plg_version", 0);
	}

	/**
	 * set main process id
	 *
	 * @param context
	 * @param pid
	 */
	public static void setMainProcessId(final Context context, int pid) {
		SharedPreferences settings = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
		settings.edit().putInt("main_proc_id", pid).commit();
	}

	/**
	 * get main process id
	 *
	 * @param context
	 */
	public static int getMainProcessId(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("push_setting", Context.MODE_PRIVATE);
		// Returns 0 when no pid has been saved.
		return settings.getInt("main_proc_id", 0);
	}

	public static void saveThirdPartyToken(final Context context, final String channel, final String thirdToken) {
		SharedPreferences settings = context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
		// 三方通道：通道厂商 + 分隔符 + 三方token
		String channelToken = channel + "_jsmith@example_" + thirdToken;
		settings.edit().putString("third_tk", channelToken).commit();
	}
}
