/*
 * Handles the two broadcasts that WkApiImpl registers this receiver for. A finished download leads
 * to installing the APK, or to a failure result if it cannot be installed. An auth message has its
 * code checked and forwarded to the owner's result listener.
 */
package com.elbebex.auth.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbebex.auth.assit.WkSDKState;
import com.zennora.openapi.common.log.WkLog;

final class DownloadReceiver extends BroadcastReceiver {
	final WkApiImpl owner;

	DownloadReceiver(WkApiImpl owner) {
		this.owner = owner;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		WkLog.d("get action " + action);
		if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			AuthReport.onEvent(AuthReport.DOWNLOAD_COMPLETE, AuthReport.buildParams("param", WkApiImpl.buildParamsJson(owner.mReq)));
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			long downloadApkId = WkApiImpl.getDownloadId(owner.activity);
			int state = owner.queryDownloadStatus();
			// The completion broadcast can be for any download, so the id stored in preferences is
			// what picks out the APK. The status query then confirms that this download succeeded.
			if (downloadApkId == id && state == DownloadManager.STATUS_SUCCESSFUL) {
				owner.installApk();
			} else {
				owner.authListener.onResult(WkSDKState.STATUS_DOWNLOAD_FAILED, null);
			}
		}
		if(action.equals("wifi.intent.action.AUTHSDK_MESSAGE")) {
			String code = (String)intent.getExtras().getSerializable("auth_sdk_code"); 
			// Codes of ten characters or fewer count as failures. For example, an 11-character
			// code is passed on with result code 1, while a 10-character code reports
			// STATUS_AUTHCODE_FAILED.
			if(!TextUtils.isEmpty(code) && code.length() > 10) {
				owner.authListener.onResult(1, code);
			} else {
				owner.authListener.onResult(WkSDKState.STATUS_AUTHCODE_FAILED, null);
			}
		}
	}
}
