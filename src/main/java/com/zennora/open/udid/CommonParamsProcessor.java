/*
 * A ParamProcessor step that writes the fields shared by all requests into the model's parameter
 * map and returns the same model. These fields are pid, dcType, appId, dhid, the locale language
 * and a millisecond timestamp. requestConfig.clientConfig picks the rest. Client mode sends chanId
 * only when non-empty, puts the manufacturer under longi, the model under lati and the screen
 * resolution under verCode. The other mode sends the app's version name, version code and default
 * channel id. Version code and name are read from PackageManager and kept in static caches shared
 * by every instance.
 */
package com.zennora.open.udid;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 向请求参数添加应用基本信息, 所有[接口]都需要的属性统一封装在此
 */
public final class CommonParamsProcessor implements ParamProcessor {
    /**
     * Stays -1 until a positive version code is read. getVersionCode treats only values above 0 as
     * cached, so a failed or zero lookup is repeated on the next call.
     */
    private static int cachedVersionCode = -1;

    @Override
    public final RequestModel process(RequestModel requestModel, RequestConfig requestConfig) {

        Context context = requestConfig.context;
        String appId = requestConfig.appId;
        String dhid = requestConfig.dhid;
        String chanId = requestConfig.chanId;
        boolean clientConfig = requestConfig.clientConfig;
        String channelId = requestConfig.defaultChanId;
        requestModel.params.put("pid", requestConfig.pid);
        requestModel.params.put("dcType", requestConfig.dcType);
        requestModel.params.put("appId", appId);
        requestModel.params.put("dhid", dhid);
        // Only the language part of the default locale, e.g. "en"; the parameter is skipped when
        // it is empty.
        String locale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(locale)) {
            requestModel.params.put("lang", locale);
        }
        requestModel.params.put("ts", System.currentTimeMillis() + "");
        if (clientConfig) {
            if (!TextUtils.isEmpty(chanId)) {
                requestModel.params.put("chanId", chanId);
            }
            requestModel.params.put("longi", Build.MANUFACTURER);
            requestModel.params.put("lati", Build.MODEL);
            // In this mode verCode carries the screen resolution rather than an app version code.
            requestModel.params.put("verCode", DeviceInfoProvider.getScreenResolution(context));
        } else {
            requestModel.params.put("verName", getVersionName(context));
            // Sent as "-1", "-998" or "-999" when the version code cannot be read; see
            // getVersionCode.
            requestModel.params.put("verCode", getVersionCode(context) + "");
            requestModel.params.put("chanId", channelId);
        }
        return requestModel;
    }

    private static String cachedVersionName;

    /**
     * Error results are not cached: -1 for a null context, -998 when the package is not found,
     * -999 for any other throwable.
     */
    private static int getVersionCode(Context context) {
        if (cachedVersionCode > 0) {
            return cachedVersionCode;
        }
        if (context == null) {
            return -1;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            cachedVersionCode = packageInfo.versionCode;
            return cachedVersionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -998;
        } catch (Throwable e) {
            return -999;
        }
    }

    /**
     * Only a non-blank name is cached. A null context returns null, and lookup failures return
     * "err2" or "err" without caching.
     */
    private static String getVersionName(Context context) {
        if (cachedVersionName != null && !TextUtils.isEmpty(cachedVersionName.trim())) {
            return cachedVersionName;
        }
        if (context == null) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                cachedVersionName = packageInfo.versionName;
            }
            // Returns the raw versionName even when it is empty or null; the cache check above
            // then ignores it.
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "err2";
        } catch (Throwable e) {

            return "err";
        }
    }
}
