/*
 * Holds one process-wide copy of the SDK credentials, channel, mode flags and device identifiers,
 * shared through getInstance. init trims and checks the credentials and reports success as a
 * boolean. Every other member is a plain getter or setter with no synchronisation or validation.
 * Mode flags start false and identifiers start null until something sets them.
 */
package com.zennora.openapi.common;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.zennora.openapi.common.data.DataAgent;
import com.zennora.openapi.common.utils.WkUtils;

public class WKCommon {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share this one object.
     */
    private final static WKCommon instance = new WKCommon();
    private DataAgent dataAgent;
    private Application application;
    private String appId;
    private String aesKey;
    private String aesIv;
    private String md5Key;
    private String channel;
    private boolean overSea;
    private String dudid;
    private boolean defensive;
    private boolean miniSec;

    private String oaid;
    private String vaid;
    private String aaid;

    public static WKCommon getInstance() {
        return instance;
    }

    private WKCommon() {
    }

    /**
     * Fields are assigned before any check, so a false return still leaves the partly normalised
     * values in place. A later successful call overwrites them.
     */
    public boolean init(Application application, String appId, String aesKey, String aesIv, String md5Key, String channel, DataAgent dataAgent) {
        this.application = application;
        // Whitespace-only input counts as absent. For example, "  abc " becomes "abc", while "   "
        // becomes null and falls back to the DC_APP_ID manifest meta-data.
        this.appId = (appId == null || TextUtils.isEmpty(appId.trim())) ? null : appId.trim();
        if (this.appId == null) {
            String metaAppId = WkUtils.getMetaDataValue("DC_APP_ID", this.application.getApplicationContext());
            this.appId = (metaAppId == null || TextUtils.isEmpty(metaAppId.trim())) ? null : metaAppId.trim();
        }
        // The three keys are only trimmed and have no meta-data fallback. A blank key becomes an
        // empty string and fails the checks below.
        this.aesKey = aesKey == null ? null : aesKey.trim();
        this.aesIv = aesIv == null ? null : aesIv.trim();
        this.md5Key = md5Key == null ? null : md5Key.trim();
        // Uses the same blank-to-null rule as appId, falling back to the DC_CHANNEL meta-data.
        this.channel = (channel == null || TextUtils.isEmpty(channel.trim())) ? null : channel.trim();
        if (this.channel == null) {
            String metaChannel = WkUtils.getMetaDataValue("DC_CHANNEL", this.application.getApplicationContext());
            this.channel = (metaChannel == null || TextUtils.isEmpty(metaChannel.trim())) ? null : metaChannel.trim();
        }

        this.dataAgent = dataAgent;
        // Checks run in this order, and the first failure returns false, so only one missing value
        // is logged per call.
        if (this.application == null) {
            Log.e("WKConfig", "application is null when calling WKConfig.init");
            return false;
        }
        if (TextUtils.isEmpty(this.appId)) {
            Log.e("WKConfig", "appId is empty when calling WKConfig.init");
            return false;
        }
        if (TextUtils.isEmpty(this.aesKey)) {
            Log.e("WKConfig", "aesKey is empty when calling WKConfig.init");
            return false;
        }
        if (TextUtils.isEmpty(this.aesIv)) {
            Log.e("WKConfig", "aesIv is empty when calling WKConfig.init");
            return false;
        }
        if (TextUtils.isEmpty(this.md5Key)) {
            Log.e("WKConfig", "md5Key is empty when calling WKConfig.init");
            return false;
        }
        // A missing channel is not fatal. It is logged and replaced with the literal "EMPTY", so
        // getChannel is non-null after a successful init.
        if (TextUtils.isEmpty(this.channel)) {
            Log.e("WKConfig", "channel is empty when calling WKConfig.init");
            this.channel = "EMPTY";
        }
        return true;
    }

    public DataAgent getDataAgent() {
        return dataAgent;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppId() {
        return appId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public String getChannel() {
        return channel;
    }

    public void setOverSea(boolean overSea) {
        this.overSea = overSea;
    }

    public boolean isOverSea() {
        return overSea;
    }

    /**
     * init never sets dudid, oaid, vaid or aaid; each stays null until a caller stores it.
     */
    public void setDudid(String dudid) {
        this.dudid = dudid;
    }

    public String getDudid() {
        return dudid;
    }

    public boolean isDefensive() {
        return defensive;
    }

    public void setDefensive(boolean defensive) {
        this.defensive = defensive;
    }

    public boolean isMiniSec() {
        return miniSec;
    }

    public void setMiniSec(boolean miniSec) {
        this.miniSec = miniSec;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
