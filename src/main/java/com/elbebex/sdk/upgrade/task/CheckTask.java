package com.elbebex.sdk.upgrade.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.model.UpgradeInfo;
import com.elbebex.sdk.upgrade.openapi.AppRegInfo;
import com.elbebex.sdk.upgrade.util.AppUtil;
import com.elbebex.sdk.upgrade.util.ResultCallback;
import com.zennora.openapi.common.log.WkLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 向升级服务器查询检查点的升级信息；请求失败或应答无法解析时回调 null
 */
public final class CheckTask extends AsyncTask<Void, Void, UpgradeInfo> {
    private final String checkPoint;
    private final ResultCallback callback;

    public CheckTask(String checkPoint, ResultCallback callback) {
        this.checkPoint = checkPoint;
        this.callback = callback;
    }

    @Override
    protected UpgradeInfo doInBackground(Void... params) {
        AppRegInfo reg = UpgradeManager.getAppRegInfo();
        Context context = UpgradeManager.getContext();
        // A null or empty checkUrl skips the request and reports null.
        if (reg == null || TextUtils.isEmpty(reg.checkUrl)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            // Uri.Builder URL-encodes each query value.
            String url = Uri.parse(reg.checkUrl).buildUpon()
                    .appendQueryParameter("appId", reg.appId)
                    .appendQueryParameter("channel", reg.channel)
                    .appendQueryParameter("pkg", context.getPackageName())
                    .appendQueryParameter("versionCode", String.valueOf(AppUtil.getVersionCode(context)))
                    .appendQueryParameter("checkPoint", checkPoint)
                    .build().toString();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any response other than 200, including a redirect not followed, is treated as
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WkLog.d("check upgrade http " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The whole body is buffered in memory before parsing.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            UpgradeInfo info = new UpgradeInfo();
            info.checkPoint = checkPoint;
            // enabled defaults to "1" when absent. Numeric fields default to 0 and strings to
            // null.
            info.enabled = json.optString("enabled", "1");
            info.strategyOrder = json.optInt("strategyOrder");
            info.alertStyle = json.optInt("alertStyle");
            info.downloadStyle = json.optInt("downloadStyle");
            info.versionCode = json.optInt("versionCode");
            info.versionName = json.optString("versionName", null);
            info.alertTitle = json.optString("alertTitle", null);
            info.alertMessage = json.optString("alertMessage", null);
            info.confirmString = json.optString("confirmString", null);
            info.cancelString = json.optString("cancelString", null);
            info.apkMD5 = json.optString("apkMD5", null);
            info.apkSize = json.optLong("apkSize");
            info.downloadUrl = json.optString("downloadUrl", null);
            info.extraData = json.optString("extraData", null);
            return info;
        } catch (Exception e) {
            WkLog.d("check upgrade failed " + e);
            return null;
        } finally {
            // Also runs on the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(UpgradeInfo upgradeInfo) {
        // Runs on the main thread and is called even when the result is null.
        callback.onResult(upgradeInfo);
    }
}
