/*
 * Process and environment helpers. initAsync queues the device-id task, and isMainProcess and
 * isDataServiceAvailable query the system and cache answers in static fields. readWkcidInfo reads
 * an id file from external storage and packs the storage state into a four-bit tag, and
 * addCommonParams adds user and role fields to an event map.
 */
package com.zennora.data.open;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.zennora.openapi.common.utils.HexUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 进程工具类
 * 
 */
public final class ProcessUtils {
	/**
	 * -1 means unknown and 1 means main process; only a positive answer is stored, so a false
	 * result is checked again on the next call.
	 */
	private static int mainProcessState = -1;
	private static Boolean serviceAvailable;
	private static String wkcid = null;

	/**
	 * 异步初始化，包括获取 deviceId 等需要依赖Context的操作
	 * @param context context
	 */
	public synchronized static void initAsync(Context context) {
		TaskExecutor.execute(new DeviceIdInitTask(context));
	}

	public static boolean isMainProcess(final Context context) {
		if (mainProcessState != -1) {
			return mainProcessState == 1;
		}

		int pid = android.os.Process.myPid();
		String packageName = context.getPackageName();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// With an empty list the method returns false and caches nothing.
		if (processes == null || processes.size() == 0) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			boolean isPidMatch = (process.pid == pid);
			// The match is the running process with this pid whose name equals the package name,
			// which is the app's default process name.
			boolean isPackageMatch = packageName.equals(process.processName);
			if (isPidMatch && isPackageMatch) {
				mainProcessState = 1;
				return true;
			}
		}

		return false;
	}

	public static Pair readWkcidInfo() {
		boolean readable = false;
		boolean writable = false;
		boolean present;
		// bit0 - 可读
		// bit1 - 可写
		// bit2 - wkcid 文件存在
		// bit3 - 读失败
		BitField wktag = new BitField(4);
		try {
			String status = Environment.getExternalStorageState();
			// Mounted gives read and write, mounted read-only gives read only, and any other state
			// leaves both false.
			if (status != null && !TextUtils.isEmpty(status.trim())) {
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					readable = true;
					writable = true;
				} else if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
					readable = true;
				}
			}
		} catch (Throwable ignore) {
		}

		File sdcard = Environment.getExternalStorageDirectory();
		File wkcidFile = new File(String.format("%s%s%s", sdcard.getAbsolutePath(), File.separator, ".wkcid"));
		present = wkcidFile.exists();
		wktag.set(0, readable);
		wktag.set(1, writable);
		wktag.set(2, present);
		String wkcid = "";
		// The trimmed text goes through HexUtil.hexStringToByteArray and the bytes are encoded as
		// URL-safe Base64. The trailing newline that Base64 adds without NO_WRAP is trimmed off.
		try {
			wkcid = FileUtils.readFile(wkcidFile.getAbsolutePath(), "UTF-8");
			if(wkcid != null && !TextUtils.isEmpty(wkcid.trim())){
				wkcid = wkcid.trim();
				byte[] wktagBytes = HexUtil.hexStringToByteArray(wkcid);
				wkcid = Base64.encodeToString(wktagBytes, Base64.URL_SAFE);
				wkcid = wkcid.trim();
			}
		} catch (Throwable t) {
			// If readFile throws, the id stays empty; if decoding throws, the raw trimmed text is
			// returned.
			wktag.set(3, true);
		}

		// With no file, readFile returns null, so the pair's first value is null.
		return Pair.create(wkcid, wktag.toHex());
	}

	public static void addCommonParams(Map data, SessionManager sessionManager) {
		// uid
		String uid = sessionManager.getUserId();
		// A key already in the map is kept, so callers can override each common field.
		if(!TextUtils.isEmpty(uid) && !data.containsKey("$uid")) {
			data.put("$uid", uid);
		}
		if(!TextUtils.isEmpty(WKDataExt.currentServerId) && !data.containsKey("$sg")) {
			data.put("$sg", WKDataExt.currentServerId);
		}
		if(!TextUtils.isEmpty(WKDataExt.currentRoleId) && !data.containsKey("$rid")) {
			data.put("$rid", WKDataExt.currentRoleId);
		}
		if(!TextUtils.isEmpty(WKDataExt.currentRole) && !data.containsKey("$r")) {
			data.put("$r", WKDataExt.currentRole);
		}

	}

	public synchronized static boolean isDataServiceAvailable(Context context) {
		if (serviceAvailable != null) {
			return serviceAvailable;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			List services = packageManager.queryIntentServices(new Intent(context, WKDataMultiprocessService.class), PackageManager.MATCH_DEFAULT_ONLY);
			// Checks whether an intent for WKDataMultiprocessService resolves to a service. Both
			// true and false are cached, while an exception returns false without caching.
			return serviceAvailable = services.size() > 0;
		} catch (Throwable ignore) {
		}
		return false;
	}
}
