/*
 * Records the device id once per install on a background task. If the private preferences hold no
 * id yet, it stores the fetched id and reports a "$new" event carrying first-install and
 * last-update times plus the external-storage id pair from ProcessUtils. Later runs stop once a
 * cached id is found.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.zennora.openapi.common.wkid.WKID;

import java.util.HashMap;
import java.util.Map;

final class DeviceIdInitTask extends SafeRunnable {
	final Context context;

	DeviceIdInitTask(Context context) {
		this.context = context;
	}

	@Override
	public void doWork() {
		// get device id
		String deviceId = WKID.getInstance().get(context);

		// check if new device
		SharedPreferences sp = context.getSharedPreferences("__wk_agent_sdk_33", Context.MODE_PRIVATE);
		String idKey = "did";
		// The cached value only marks that the event was already sent; it is not compared with the
		// fetched id.
		String cachedDeviceId = sp.getString(idKey, null);
		if (!TextUtils.isEmpty(cachedDeviceId)) {
			return;
		}

		// save device id to local
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(idKey, deviceId);
		// commit writes synchronously, so the id is on disk before the event is sent.
		editor.commit();

		// send init event
		long ts = System.currentTimeMillis();
		SdkInfo.sessionId = SessionManager.getInstance().getSessionId();

		Map customExtras = new HashMap();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				customExtras.put("fiTs", String.valueOf(packageInfo.firstInstallTime));
				customExtras.put("luTs", String.valueOf(packageInfo.lastUpdateTime));
			}

			Pair pair = ProcessUtils.readWkcidInfo();
			customExtras.put("wkcid", pair.first);
			customExtras.put("wktag", pair.second);

		} catch (Throwable ignore) {

		}
		EventReporter.report("$new", customExtras, ts);
	}

}
