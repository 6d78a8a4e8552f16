/*
 * Drives login and pay requests for the host app. sendReq stores the params in mReq, and every
 * later step reads them from there. The APK download flow saves its DownloadManager id in shared
 * preferences, so queryDownloadStatus, installApk and DownloadReceiver all act on the same
 * download. A single receiver instance is registered either for download completion or for auth
 * messages, and onRelease removes it.
 */
package com.elbebex.auth.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.elbebex.auth.assit.ResourceUtils;
import com.elbebex.auth.assit.WkSDKState;
import com.elbebex.auth.http.AuthResultListener;
import com.elbebex.auth.openapi.IWkAPI;
import com.elbebex.auth.openapi.WkSDKParams;
import com.elbebex.auth.stub.WkSDKReq;
import com.elbebex.auth.util.AuthIntentUtils;
import com.elbebex.auth.util.DeviceUtils;
import com.zennora.openapi.common.log.WkLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public final class WkApiImpl implements IWkAPI {
	Activity activity = null;
	/**
	 * Params of the current request. They are set by sendReq and read by the flow methods and by
	 * DownloadReceiver for event reports, so sendReq must run first.
	 */
	WkSDKParams mReq = null;
	/**
	 * Shared by the download-complete and auth-message registrations, so a single unregister call
	 * in onRelease removes it.
	 */
	private BroadcastReceiver receiver = new DownloadReceiver(this);
	AuthResultListener authListener = new ResponseCallback(this);


	WkApiImpl(Activity activity) {
		this.activity = activity;
	}

	public final  boolean isWkAppInstalled() {		
		return DeviceUtils.isAppInstalled(activity, "com.snda.wifilocating");
	}

	/**
	 * Checks whether the external app resolves its pay activity. An install without that activity
	 * counts as unsupported, and pay requests then go to the download flow.
	 */
	public final boolean isWkAppSupportAPI() {
		
        PackageManager pm = activity.getPackageManager();  
        Intent intent = new Intent();  
        intent.setComponent(new ComponentName("com.snda.wifilocating","com.wifipay.sdk.app.WifiPayActivity") );  

        List<ResolveInfo> list = pm.queryIntentActivities(intent,  
                PackageManager.GET_INTENT_FILTERS);  
        return list.size() > 0;
    }

	/**
	 * Unregistering throws if the receiver was never registered, for example after a login sent to
	 * the web screen. The exception is only logged.
	 */
	public final void onRelease() {
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			WkLog.e(e);
		}
	}
	
	
	/**
	 * Serializes params for the request payload and for event reports. Pay requests carry merchant
	 * and order fields, and all other requests carry scope, name and icon. A null param or a JSON
	 * error yields an empty string.
	 */
	static String buildParamsJson(WkSDKParams param) {
		try {
			JSONObject json = new JSONObject();
			if("pay".equals(param.mWhat)) {
				json.put("appName", param.mAppName);
				json.put("openId", param.mOpenId);
				json.put("sign", param.mSign);
				json.put("goodsName", param.mGoodsName);
				json.put("orderAmount", param.mOrderAmount);
				json.put("merchantNo", param.mMerchantNo);
				json.put("merchantOrderNo", param.mMerchantOrderNo);
				json.put("notifyUrl", param.mNotifyUrl);
				json.put("ext", param.mExt);
			} else {
				json.put("scope", param.mScope);
				json.put("appName", param.mAppName);
				json.put("appIcon", param.mAppIcon);
			}
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// Asks the user to confirm the download over the current network.
	static void showNetworkDialog(WkApiImpl owner) {
		int resTip = ResourceUtils.getResourceId(owner.activity, "string", "auth_alert_title");
		int networkTip = ResourceUtils.getResourceId(owner.activity, "string", "auth_download_network");
		int continueTip = ResourceUtils.getResourceId(owner.activity, "string", "auth_ssl_continue");
		int cancelTip = ResourceUtils.getResourceId(owner.activity, "string", "auth_ssl_cancel");
		AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
		dialog.setTitle(owner.activity.getString(resTip));
		dialog.setMessage(owner.activity.getString(networkTip));
		dialog.setNegativeButton(owner.activity.getString(continueTip),
				new ConfirmClickListener(owner));
		dialog.setPositiveButton(owner.activity.getString(cancelTip),
				new FailClickListener(owner));
		dialog.show();
	}

	/**
	 * Returns 0 when no download has been enqueued yet, because startDownload is the only place
	 * that writes this key.
	 */
	static long getDownloadId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"wk_sdk_download", Context.MODE_PRIVATE);
		return prefs.getLong("auth_download", 0L);
	}

	private void startH5Auth() {
		// The JSON built here travels in the "param" extra, and H5AuthActivity reads the scope
		// from it.
		this.mReq.mParams = buildParamsJson(mReq);
		Intent intent = new Intent(activity, H5AuthActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("what", this.mReq.mWhat);
		intent.putExtra("appid", this.mReq.mAppId);
		intent.putExtra("pkg", this.mReq.mPackageName);
		intent.putExtra("param", mReq.mParams);
		AuthIntentUtils.startActivity(activity, intent);
	}
	
	private void startWkPay() {
		// Only pay requests listen for the auth-message broadcast. A login sent to the external
		// app registers no receiver here.
		if("pay".equals(mReq.mWhat)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("wifi.intent.action.AUTHSDK_MESSAGE");
			WkLog.d("registerReceiver here");
			activity.registerReceiver(this.receiver, filter);
		}
		mReq.mParams = buildParamsJson(mReq);
		WkSDKReq.sendChina(activity, mReq);
	}
	
	/**
	 * Maps the stored download's status to an action. Success installs the APK, and pending or
	 * running waits for the completion broadcast with a toast. Failure reports
	 * STATUS_DOWNLOAD_FAILED. Any other value, including -1 when no row exists, shows a prompt
	 * whose button and cancel are handled by RetryClickListener and CancelClickListener.
	 */
	private void handleDownloadState() {
		int downloadState = queryDownloadStatus();
		WkLog.d("query download state is " + downloadState);
		switch (downloadState) {
		case DownloadManager.STATUS_SUCCESSFUL:
			WkLog.d("download success");
			AuthReport.onEvent(AuthReport.DOWNLOAD_SUCCESS, AuthReport.buildParams("param", buildParamsJson(mReq)));
			installApk();
			break;
		case DownloadManager.STATUS_PENDING:
		case DownloadManager.STATUS_RUNNING:
			WkLog.d("download is pending");
			AuthReport.onEvent(AuthReport.DOWNLOAD_PENDING, AuthReport.buildParams("param", buildParamsJson(mReq)));
			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			activity.registerReceiver(receiver, filter);
			int downStartTip = ResourceUtils.getResourceId(activity, "string",
					"auth_file_downloading");
			AuthIntentUtils.showToast(activity,
							activity.getString(downStartTip));
			break;
		case DownloadManager.STATUS_FAILED:
			WkLog.d("download failed");
			AuthReport.onEvent(AuthReport.DOWNLOAD_FAILED, AuthReport.buildParams("param", buildParamsJson(mReq)));
			authListener.onResult(WkSDKState.STATUS_DOWNLOAD_FAILED, null);
			break;
		default:
			WkLog.d("download init");
			AuthReport.onEvent(AuthReport.DOWNLOAD_INIT, AuthReport.buildParams("param", buildParamsJson(mReq)));
			int resTip = ResourceUtils.getResourceId(activity, "string", "auth_alert_title");
			int confirmtip = 0;
			int resPosTip = 0;
			if ("login".equals(mReq.mWhat)) {
				if (!isWkAppInstalled()) {
					confirmtip = ResourceUtils.getResourceId(activity, "string",
							"auth_alert_uninstalled");
					resPosTip = ResourceUtils.getResourceId(activity, "string",
							"auth_pay_posbtn");
				} else {
					confirmtip = ResourceUtils.getResourceId(activity, "string",
							"auth_alert_msgs");
					resPosTip = ResourceUtils.getResourceId(activity, "string",
							"auth_alert_posbtn");
				}
			} else {
				// sendReq reaches this method for pay only when the external app is missing or too
				// old, so here "installed" means an outdated version.
				if (isWkAppInstalled()) {
					confirmtip = ResourceUtils.getResourceId(activity, "string",
							"auth_pay_installed");
				} else {
					confirmtip = ResourceUtils.getResourceId(activity, "string",
							"auth_pay_uninstalled");
				}
				resPosTip = ResourceUtils.getResourceId(activity, "string",
						"auth_pay_posbtn");
			}
			
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
			dialog.setTitle(activity.getString(resTip));
			dialog.setMessage(activity.getString(confirmtip));
			dialog.setPositiveButton(activity.getString(resPosTip),
					new RetryClickListener(this));
			dialog.setOnCancelListener(new CancelClickListener(this));
			dialog.show();
			break;
		}
	}
	
	/**
	 * Registers for completion before enqueueing so that a fast download is not missed. The APK
	 * goes to the app's external downloads directory, or to the public one if that throws. Any
	 * failure is logged, shown as a toast when the string resource exists, and reported.
	 */
	final void startDownload() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		activity.registerReceiver(receiver, filter);
		int startDown = ResourceUtils.getResourceId(activity, "string", "auth_download_running");
		AuthIntentUtils.showToast(activity, activity.getString(startDown));
		Context context = activity;
		try {
			
			String apkUrl = "https://static.downloads.example/apk/app-official-release.apk";
			try {
				// A configured auth_download_url string replaces the built-in URL. A missing
				// resource keeps the default.
				apkUrl = context.getString(ResourceUtils.getResourceId(context, "string", "auth_download_url"));
			} catch (Exception e) {
			}
			
		
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
			try {
				request.setDestinationInExternalFilesDir(context,
						Environment.DIRECTORY_DOWNLOADS, "WiFiMasterKey.apk");
			} catch (Exception e) {
				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, "WiFiMasterKey.apk");
			}
			request.setMimeType("application/vnd.android.package-archive");
			WkLog.d("start enqueue");
			long apkId = downloadManager.enqueue(request);
			SharedPreferences prefs = context.getSharedPreferences(
					"wk_sdk_download", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Storing the id ties later status queries, installs and completion checks to this
			// exact download. commit writes synchronously, so the id is saved before this method
			// returns.
			editor.putLong("auth_download", apkId);
			editor.commit();
		} catch (Throwable e) {
			WkLog.e("start download failed" + e.getMessage());
			int startFailed = ResourceUtils.getResourceId(context, "string", "auth_download_fail");
			if (startFailed != 0) {
				AuthIntentUtils.showToast(context, context.getString(startFailed));
			}
			AuthReport.report(AuthReport.DOWNLOAD_START_FAILED);
		}
	}

	/**
	 * Returns the DownloadManager status of the stored id. It returns -1 when the query gives no
	 * cursor or no matching row, and handleDownloadState treats -1 like a download that never
	 * started.
	 */
	final synchronized int queryDownloadStatus() {
		DownloadManager manager = (DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		long apkId = getDownloadId(activity);
		query.setFilterById(new long[] { apkId });
		Cursor cursor = manager.query(query);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					return cursor.getInt(cursor
							.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
				}
			} finally {
				cursor.close();
			}

		}
		return -1;
	}
	
	/**
	 * Opening the downloaded file only checks that it exists. If the file is gone, the stale entry
	 * is removed and the download starts again instead of installing. Below API 24 a file URI is
	 * built from the completed row's local path. From API 24 the content URI from DownloadManager
	 * is used, and the read grant lets the installer open it.
	 */
	final void installApk() {
		try {
			DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

			try {
				android.os.ParcelFileDescriptor in = manager
						.openDownloadedFile(getDownloadId(activity));
				try {
					in.close();
				} catch (IOException e) {
				}
			} catch (FileNotFoundException e) {
				WkLog.d("file not found reload");
				int startFailed = ResourceUtils.getResourceId(activity, "string",
						"auth_file_notexist");
				AuthIntentUtils.showToast(activity, activity.getString(startFailed));
				manager.remove(getDownloadId(activity));
				startDownload();
				return;
			}
			WkLog.d("start install osversion " + android.os.Build.VERSION.SDK_INT);
			AuthReport.onEvent(AuthReport.INSTALL_START, AuthReport.buildParams("param", buildParamsJson(mReq)));
			Uri uri = null;
			if (android.os.Build.VERSION.SDK_INT < 24) {
				DownloadManager downloader = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
				long apkID = getDownloadId(activity);
				File apk = null;
				if (apkID != -1) {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(apkID);
					query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
					Cursor cur = downloader.query(query);
					if (cur != null) {
						if (cur.moveToFirst()) {
							String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
							if (!android.text.TextUtils.isEmpty(uriString)) {
								apk = new File(Uri.parse(uriString).getPath());
							}
						}
						cur.close();
					}
				}
				// No successful row or an empty local URI means there is nothing to install. The
				// method then returns silently, with no toast and no report.
				if (apk == null) {
					return;
				}
				uri = Uri.fromFile(apk);
			} else {
				uri = manager.getUriForDownloadedFile(getDownloadId(activity));
			}
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(uri, "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			AuthIntentUtils.startActivity(activity, install);
		} catch (Exception e) {
			// Any other error shows the install-failed toast when that string exists and reports
			// INSTALL_FAILED.
			int startFailed = ResourceUtils.getResourceId(activity, "string", "auth_install_fail");
			WkLog.d("start install failed " + e.getMessage() + e.getStackTrace() + "show msg " + startFailed);
			
	        if (startFailed != 0) {
	            AuthIntentUtils.showToast(activity, activity.getString(startFailed));
	        }
	        AuthReport.onEvent(AuthReport.INSTALL_FAILED, AuthReport.buildParams("param", buildParamsJson(mReq)));
		}
	}
	
	/**
	 * For pay, the request goes to the external app only when it is installed and resolves its pay
	 * activity. Otherwise the download state decides what the user sees. For login, the external
	 * app's auth activity is used when it resolves, and the web login screen is used in every
	 * other case.
	 */
	public final void sendReq(WkSDKParams param) {
		this.mReq = param;
		String des = buildParamsJson(mReq);
		WkLog.d("sendReq  " + des);
		if("pay".equals(mReq.mWhat)) {
			WkLog.d("send req what is pay");
			AuthReport.onEvent(AuthReport.SEND_REQ_PAY, AuthReport.buildParams("param", des));
			if(!isWkAppInstalled()) {
				WkLog.d("wk is not installed");
				AuthReport.onEvent(AuthReport.PAY_NOT_INSTALLED, AuthReport.buildParams("param", des));
				handleDownloadState();
				return;
			} else if(!isWkAppSupportAPI()) {
				WkLog.d("wk is low version");
				AuthReport.onEvent(AuthReport.PAY_LOW_VERSION, AuthReport.buildParams("param", des));
				handleDownloadState();
				return;
			} else {
				WkLog.d("wk is valid");
				AuthReport.onEvent(AuthReport.PAY_VALID, AuthReport.buildParams("param", des));
				startWkPay();
			}
		} else {
			AuthReport.report(AuthReport.SEND_REQ_LOGIN);
			if (isWkAppInstalled()) {
				PackageManager pm = activity.getPackageManager();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.snda.wifilocating",
						"com.elbebex.auth.ui.AuthActivity"));
				List<ResolveInfo> list = pm.queryIntentActivities(intent,
						PackageManager.GET_INTENT_FILTERS);
				// The installed app may lack the auth activity, and then the web login is used as
				// well.
				if (list.size() > 0) {
					AuthReport.report(AuthReport.LOGIN_APP_START);
					startWkPay();
				} else {
					AuthReport.report(AuthReport.LOGIN_NO_AUTH_ACTIVITY);
					startH5Auth();
				}
			} else {
				AuthReport.report(AuthReport.LOGIN_NOT_INSTALLED);
				startH5Auth();
			}
		}
	}
}
