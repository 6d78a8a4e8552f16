/*
 * Supplies the device, app and session values that reports need, as a DeviceInfoProvider. Most
 * getters read the platform, the shared WKCommon settings or the DeviceTimestamps passed in. wkid,
 * language, channel id and IMEI are cached in the instance after their first successful lookup.
 * getDeviceInfo and getAppInfo assemble JSON strings, and both return "" after logging any
 * failure.
 */
package com.zennora.data.open;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.zennora.open.data.report.WKBusinessPublicParams;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.permission.PermissionConfig;
import com.zennora.openapi.common.permission.PermissionUtils;
import com.zennora.openapi.common.utils.DeviceUtils;
import com.zennora.openapi.common.utils.IMEIUtil;
import com.zennora.openapi.common.utils.WkUtils;
import com.zennora.openapi.common.wkid.WKID;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ReportParamsImpl implements DeviceInfoProvider {

    /**
     * Filled once when the class loads; getAutoEvents hands every instance this same list object.
     */
    private static final List autoEvents = new ArrayList();

    static {
        autoEvents.add("$active");
        autoEvents.add("$open");
        autoEvents.add("$bg_active");
        autoEvents.add("$new");
        autoEvents.add("$update");
        autoEvents.add("$auto_page_s");
        autoEvents.add("$auto_page_e");
        autoEvents.add("$page_s");
        autoEvents.add("$page_e");
    }

    private Context context;
    private DeviceTimestamps dataSource;

    public ReportParamsImpl(Context context, DeviceTimestamps dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    private String wkid;
    private String language;
    private String channelId;

    @Override
    public final String getWkid() {
        // Locks the class rather than the instance, so wkid lookups are serialized across all
        // instances. A failed lookup leaves wkid null, and the next call tries again.
        synchronized (ReportParamsImpl.class) {
            if (null == wkid) {
                try {
                    wkid = WKID.getInstance().get(context);
                } catch (Throwable ex) {
                    ErrorLogger.e(ex);
                }
            }
        }
        return wkid;
    }

    @Override
    public final String getDeviceInfo() {
        return buildDeviceJson();
    }

    @Override
    public final String getAppId() {
        return WKCommon.getInstance().getAppId();
    }

    @Override
    public final String getChannel() {
        return WKCommon.getInstance().getChannel();
    }

    @Override
    public final String getChannelId() {
        // The first channel seen is stored under "o_c_Id" and reused afterwards, so later channel
        // changes in WKCommon do not alter this value. A null channel is not cached and is looked
        // up again.
        if (channelId == null) {
            SharedPreferences prefs = context.getSharedPreferences("__wk_agent_sdk_chid", Context.MODE_PRIVATE);
            this.channelId = prefs.getString("o_c_Id", null);
            if (this.channelId == null) {
                this.channelId = WKCommon.getInstance().getChannel();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("o_c_Id", this.channelId);
                editor.apply();
            }
        }
        return this.channelId;
    }

    @Override
    public final String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public final String getModel() {
        return Build.MODEL;
    }

    @Override
    public final String getAppInfo() {
        try {
            JSONObject appInfoJson = new JSONObject();
            // "ub" carries the device snapshot in the hex form produced by its toHex method.
            appInfoJson.put("ub", DeviceInfo.getDeviceSnapshot(context).toHex());
            appInfoJson.put("vc", String.valueOf(WkUtils.getVersionCode(context)));
            appInfoJson.put("vn", WkUtils.getVersionName(context));
            return appInfoJson.toString();
        } catch (Throwable ex) {
            ErrorLogger.e(ex);
        }
        // Reached only after a failure, which ErrorLogger.e reports at ERROR priority.
        return "";
    }

    /**
     * Package-visible and null until set from within the package; getPublicParams returns null
     * until then.
     */
    WKBusinessPublicParams publicParams;

    @Override
    public final String getPublicParams() {
        if (publicParams == null) {
            return null;
        }
        return publicParams.getBusinessPublicParams();
    }

    @Override
    public final long getLastActive() {
        // These four getters read the holder's fields directly, so they return whatever its owner
        // last wrote, with no copying or locking.
        return dataSource.lastActive;
    }

    @Override
    public final long getLastOpen() {
        return dataSource.lastOpen;
    }

    @Override
    public final long getLastBackground() {
        return dataSource.lastBackground;
    }

    @Override
    public final long getLastUpdate() {
        return dataSource.lastUpdate;
    }

    @Override
    public final String getAesKey() {
        return WKCommon.getInstance().getAesKey();
    }

    @Override
    public final String getAesIv() {
        return WKCommon.getInstance().getAesIv();
    }

    @Override
    public final int getVersionCode() {
        return DeviceUtils2.getVersionCode(context);
    }

    @Override
    public final String getVersionName() {
        return DeviceUtils2.getVersionName(context);
    }

    @Override
    public final String getLanguage() {
        // The default locale is read once; a later locale change is not reflected.
        if (null == language) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    @Override
    public final String getNetType() {
        return NetworkUtils.getNetworkType(context);
    }

    @Override
    public final String getSsid() {
        String ssid = null;
        // null without the Wi-Fi state permission or when ConnectedWifi.from gives nothing.
        if (PermissionUtils.checkWifiStatePermissionGranted(context)) {
            ConnectedWifi wifiInfo = ConnectedWifi.from(context);
            if (null != wifiInfo) {
                ssid = wifiInfo.ssid;
            }
        }
        return ssid;
    }

    @Override
    public final String getBssid() {
        String bssid = null;
        // Follows the same permission and null rules as getSsid.
        if (PermissionUtils.checkWifiStatePermissionGranted(context)) {
            ConnectedWifi wifiInfo = ConnectedWifi.from(context);
            if (null != wifiInfo) {
                bssid = wifiInfo.bssid;
            }
        }
        return bssid;
    }

    @Override
    public final String getMac() {
        return DeviceUtils.getMac(context, false);
    }

    private String imei;

    @Override
    public final String getImei() {
        // Only a non-empty value is cached, so an empty or null result is looked up again on the
        // next call.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        // PermissionConfig.enforceGetImei selects between the two IMEI lookups in IMEIUtil.
        imei = PermissionConfig.enforceGetImei ? IMEIUtil.getImei(context) : IMEIUtil.getImeiGently(context);
        return imei;
    }

    @Override
    public final List getAutoEvents() {
        return autoEvents;
    }

    private String buildDeviceJson() {
        final String dcver = SdkInfo.dcVer;
        final String rver = SdkInfo.rVer;

        JSONObject deviceInfoJson = new JSONObject();
        try {
            // Optional keys are added only when non-empty, so the JSON leaves them out instead of
            // carrying empty strings.
            if (!TextUtils.isEmpty(dcver)) {
                deviceInfoJson.put("dcVer", dcver);
            }
            if (!TextUtils.isEmpty(rver)) {
                deviceInfoJson.put("rVer", rver);
            }
            deviceInfoJson.put("aid", DeviceUtils2.getAndroidId(context));
            deviceInfoJson.put("netOperator", DeviceUtils2.getNetworkOperator(context));
            // Cell id and area code are added only when the coarse location permission is granted.
            if (PermissionUtils.checkCoarseLocationPermissionGranted(context)) {
                deviceInfoJson.put("cid", DeviceUtils2.getCellId(context));
                deviceInfoJson.put("lac", DeviceUtils2.getCellLac(context));
            }
            deviceInfoJson.put("osVer", Build.VERSION.SDK_INT);
            deviceInfoJson.put("os", "android");
            if (!TextUtils.isEmpty(LogConfig.extraId)) {
                deviceInfoJson.put("id3", LogConfig.extraId);
            }
            deviceInfoJson.put("screen", DeviceUtils2.getScreenResolution(context));
            String dudid = WKCommon.getInstance().getDudid();
            if (!TextUtils.isEmpty(dudid)) {
                deviceInfoJson.put("dudid", dudid);
            }

            String oaid = WKCommon.getInstance().getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                deviceInfoJson.put("oaid", oaid);
            }

            String aaid = WKCommon.getInstance().getAaid();
            if (!TextUtils.isEmpty(aaid)) {
                deviceInfoJson.put("aaid", aaid);
            }

            String vaid = WKCommon.getInstance().getVaid();
            if (!TextUtils.isEmpty(vaid)) {
                deviceInfoJson.put("vaid", vaid);
            }
            // Any JSONException or runtime failure is logged and yields "" rather than partial
            // JSON.
            return deviceInfoJson.toString();
        } catch (Exception ex) {
            ErrorLogger.e(ex);
        }
        return "";
    }

    @Override
    public final String getSdkVersion() {
        return "00500201";
    }
}
