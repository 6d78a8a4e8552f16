package com.zennora.zhaopin.im.msgtype;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope every custom message carries in its extra: {"type": message tag, "value": data}.
 */
public class ExtraJsonUtil {

    public static JSONObject assembleExtra(String type, JSONObject data) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("type", type);
            // A null data becomes an empty object, so every envelope carries a value.
            extra.put("value", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * The data inside the envelope, or null when the extra is missing or is no envelope.
     */
    public static JSONObject getDataFromExtra(String extra) {
        if (extra == null) {
            return null;
        }
        try {
            // optJSONObject gives null when value is missing or is not an object, for example
            // {"type":"x","value":3}.
            return new JSONObject(extra).optJSONObject("value");
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns the extra with the value set inside its data; an extra that is no envelope is
     * returned as it is.
     */
    public static String putExtraValue(String extra, String key, Object value) {
        try {
            JSONObject envelope = new JSONObject(extra);
            JSONObject data = envelope.optJSONObject("value");
            if (data == null) {
                return extra;
            }
            data.put(key, value);
            // The whole envelope is serialized again, so type and the other data keys are kept.
            return envelope.toString();
        } catch (JSONException | NullPointerException e) {
            // Malformed input comes back unchanged instead of throwing.
            return extra;
        }
    }
}
