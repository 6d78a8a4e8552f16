/*
 * Holds one report event: its name, timestamp, sequence number, session ID and string extras. The
 * extras are kept both as a map and as a JSON string, and every change rewrites the string. create
 * stamps the current session ID from SdkInfo and atomically reads and clears the boot flag there,
 * so only the first report created after the flag is set carries it. toJsonObject builds the
 * normal form, while toJsonString returns content only in raw mode.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体上报数据模型
 */
public final class ReportData {
    public String eventName;
    public long timestamp;
    public long sequence;
    public String sessionId;
    public Map extras;
    public String extrasJson;
    private boolean rawMode;
    private boolean bootFlag;

    public static ReportData create(String eventName, Map extras, long timestamp, long sequence) {
        return new ReportData(false, eventName, extras, timestamp, sequence, SdkInfo.sessionId, SdkInfo.bootFlag.getAndSet(false));
    }

    public ReportData() {
    }

    public ReportData(boolean rawMode, String eventName, Map extras, long timestamp, long sequence, String sessionId, boolean bootFlag) {
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.sequence = sequence;
        this.sessionId = sessionId;
        this.rawMode = rawMode;
        this.bootFlag = bootFlag;
        // Null or empty extras become an empty map and an empty string, so the map is never null
        // after this constructor.
        if (extras != null && extras.size() != 0) {
            this.extras = extras;
            this.extrasJson = toJson(extras);
        } else {
            this.extras = new HashMap();
            this.extrasJson = "";
        }
    }

    public final void putExtra(String key, String value) {
        if (TextUtils.isEmpty(key)) return;
        // extras can be null after the no-argument constructor. In that case it is rebuilt from
        // extrasJson when that holds text, with every value read back as a string.
        if (this.extras == null) {
            if (TextUtils.isEmpty(this.extrasJson)) {
                this.extras = new HashMap();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(this.extrasJson);
                    Map extraMap = new HashMap();
                    Iterator keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String jsonKey = (String) keys.next();
                        extraMap.put(jsonKey, jsonObject.optString(jsonKey));
                    }

                    this.extras = extraMap;
                } catch (JSONException e) {
                    ErrorLogger.e(e);
                    this.extras = new HashMap();
                }
            }
        }

        // An empty or null value deletes the key, and the JSON copy is rewritten either way.
        if (TextUtils.isEmpty(value)) {
            this.extras.remove(key);
            this.extrasJson = toJson(this.extras);
        } else {
            this.extras.put(key, value);
            this.extrasJson = toJson(this.extras);
        }
    }

    /**
     * Any serialization failure yields "" instead of an exception.
     */
    private static String toJson(Map map) {
        try {
            String jsonString = new JSONObject(map).toString();
            return TextUtils.isEmpty(jsonString) ? "" : jsonString;
        } catch (Exception ignore) {
            return "";
        }
    }

    public final JSONObject toJsonObject() {
        Map jsonMap = new HashMap();
        if (this.rawMode) {
            if (this.extras != null) {
                jsonMap.putAll(this.extras);
            }
        } else {
            // The boot marker is written into extras itself, so it also stays in extrasJson and in
            // later output.
            if (this.bootFlag) {
                this.extras.put("isBoot", "1");
                this.extrasJson = toJson(this.extras);
            }
            if (TextUtils.isEmpty(this.extrasJson)) {
                this.extrasJson = "";
            }
            // The extras go out as one JSON string, not a nested object; for example, {"a":"1"}
            // becomes the string value "{\"a\":\"1\"}" under "ext".
            jsonMap.put("ext", this.extrasJson);

            jsonMap.put("cts", "" + this.timestamp);
            jsonMap.put("seq", "" + this.sequence);
            if (TextUtils.isEmpty(this.sessionId)) {
                this.sessionId = "0";
            }

            jsonMap.put("sid", this.sessionId);
        }

        try {
            return new JSONObject(jsonMap);
        } catch (Throwable e) {
            ErrorLogger.e(e);
            return null;
        }
    }

    /**
     * Non-raw data always gives "". In raw mode the extras are left out, seq appears only when
     * positive, sid only when set, and isBoot and sub only when their flags are true.
     */
    public final String toJsonString(boolean fromSubProcess) {
        if (this.rawMode) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("cts", this.timestamp + "");
                if (this.sequence > 0L) {
                    jsonObject.put("seq", "" + this.sequence);
                }

                if (!TextUtils.isEmpty(this.sessionId)) {
                    jsonObject.put("sid", this.sessionId);
                }

                if (this.bootFlag) {
                    jsonObject.put("isBoot", "1");
                }

                if (fromSubProcess) {
                    jsonObject.put("sub", "1");
                }

                return jsonObject.toString();
            } catch (Throwable e) {
                ErrorLogger.e(e);
            }
        }

        return "";
    }

    @Override
    public final String toString() {
        return this.toJsonObject().toString();
    }
}
