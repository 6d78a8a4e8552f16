/*
 * Builds string maps that describe a download when it starts, finishes or fails, and sends them as
 * events to the data agent taken from WKCommon. Before sending, onEvent asks isMDA whether to fold
 * the whole map into one JSON "ext" entry under a fixed event id. isMDA reads two static fields of
 * a class loaded by name through the reflection helpers below. It caches its answer in the static
 * hasGet and isMDA fields, so the lookup runs only on the first call.
 */
package com.elbebex.dm.utils;

import com.elbebex.dm.task.DownloadInfo;
import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.data.DataAgent;
import com.zennora.openapi.common.log.WkLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DLUtils {
    public static final String DOWNLOAD_ID = "id";
    public static final String DOWNLOAD_FILENAME = "filename";
    public static final String DOWNLOAD_URL = "url";
    public static final String DOWNLOAD_HINT = "hint";
    public static final String DOWNLOAD_NETWORK_TYPES = "networktypes";
    public static final String DOWNLOAD_TOTAL_BYTES = "totalbytes";
    public static final String DOWNLOAD_EXTRA = "extra";
    public static final String DOWNLOAD_FILETYPE = "filetype";
    public static final String DOWNLOAD_SOURCEID = "sourceID";
    public static final String DOWNLOAD_ERROR = "error";
    public static final String DOWNLOAD_ERROR_CODE = "errorCode";
    /**
     * Event id that replaces every event id in MDA mode; the caller's id moves into "fun_id"
     * unless it already equals this value.
     */
    public static String FUNID_BASE = "_opensdk_upgrade";
    /**
     * Set to true after the first isMDA call even when the reflective lookup failed, so a failure
     * is cached as isMDA false.
     */
    public static boolean hasGet = false;
    public static boolean isMDA = false;


    /**
     * A null info yields an empty map. Numbers are turned into strings by concatenation, so
     * mTotalBytes 1024 becomes "1024", and null object fields are stored as null values.
     */
    public static Map<String, String> getDownloadStartInfo(DownloadInfo info) {
        Map<String, String> map = new HashMap<String, String>();
        if (info != null) {
            map.put(DLUtils.DOWNLOAD_ID, info.mId + "");
            map.put(DLUtils.DOWNLOAD_FILENAME, info.mFileName);
            map.put(DLUtils.DOWNLOAD_URL, info.mUri);
            map.put(DLUtils.DOWNLOAD_HINT, info.mHint);
            map.put(DLUtils.DOWNLOAD_NETWORK_TYPES, info.mAllowedNetworkTypes + "");
            map.put(DLUtils.DOWNLOAD_TOTAL_BYTES, info.mTotalBytes + "");
            map.put(DLUtils.DOWNLOAD_EXTRA, info.mExt);
            map.put(DLUtils.DOWNLOAD_SOURCEID, info.msourceId);
            // The file type comes from the title, not the file name, and matches ".apk" anywhere
            // in it: "app.apk" and "app.apk.bak" give "apk", while "notes.txt" or a null title
            // give "other".
            if (info.mTitle != null) {
                if (info.mTitle.contains(".apk")) {
                    map.put(DLUtils.DOWNLOAD_FILETYPE, "apk");
                } else {
                    map.put(DLUtils.DOWNLOAD_FILETYPE, "other");
                }
            } else {
                map.put(DLUtils.DOWNLOAD_FILETYPE, "other");
            }

        }
        return map;

    }

    /**
     * Produces exactly the same keys and values as getDownloadStartInfo.
     */
    public static Map<String, String> getDownloadFinishInfo(DownloadInfo info) {
        Map<String, String> map = new HashMap<String, String>();
        if (info != null) {
            map.put(DLUtils.DOWNLOAD_ID, info.mId + "");
            map.put(DLUtils.DOWNLOAD_FILENAME, info.mFileName);
            map.put(DLUtils.DOWNLOAD_URL, info.mUri);
            map.put(DLUtils.DOWNLOAD_HINT, info.mHint);
            map.put(DLUtils.DOWNLOAD_NETWORK_TYPES, info.mAllowedNetworkTypes + "");
            map.put(DLUtils.DOWNLOAD_TOTAL_BYTES, info.mTotalBytes + "");
            map.put(DLUtils.DOWNLOAD_EXTRA, info.mExt);
            map.put(DLUtils.DOWNLOAD_SOURCEID, info.msourceId);
            if (info.mTitle != null) {
                if (info.mTitle.contains(".apk")) {
                    map.put(DLUtils.DOWNLOAD_FILETYPE, "apk");
                } else {
                    map.put(DLUtils.DOWNLOAD_FILETYPE, "other");
                }
            } else {
                map.put(DLUtils.DOWNLOAD_FILETYPE, "other");
            }

        }
        return map;

    }

    /**
     * Adds the error text and the code as a string, so errorCode 404 is stored as "404".
     */
    public static Map<String, String> getDownloadErrorInfo(DownloadInfo info, String error, int errorCode) {
        Map<String, String> map = new HashMap<String, String>();
        if (info != null) {
            map.put(DLUtils.DOWNLOAD_ID, info.mId + "");
            map.put(DLUtils.DOWNLOAD_FILENAME, info.mFileName);
            map.put(DLUtils.DOWNLOAD_URL, info.mUri);
            map.put(DLUtils.DOWNLOAD_HINT, info.mHint);
            map.put(DLUtils.DOWNLOAD_NETWORK_TYPES, info.mAllowedNetworkTypes + "");
            map.put(DLUtils.DOWNLOAD_TOTAL_BYTES, info.mTotalBytes + "");
            map.put(DLUtils.DOWNLOAD_EXTRA, info.mExt);
            map.put(DLUtils.DOWNLOAD_ERROR, error);
            map.put(DLUtils.DOWNLOAD_SOURCEID, info.msourceId);
            map.put(DLUtils.DOWNLOAD_ERROR_CODE, errorCode + "");
            if (info.mTitle != null) {
                if (info.mTitle.contains(".apk")) {
                    map.put(DLUtils.DOWNLOAD_FILETYPE, "apk");
                } else {
                    map.put(DLUtils.DOWNLOAD_FILETYPE, "other");
                }
            } else {
                map.put(DLUtils.DOWNLOAD_FILETYPE, "other");
            }

        }
        return map;

    }

    /**
     * In MDA mode the caller's map is changed in place. For example, eventId "dl_start" with
     * {id:"5"} is sent as "_opensdk_upgrade" with a single entry, ext, holding the JSON of
     * {id:"5", fun_id:"dl_start"}. A null map makes put throw, and the outer catch then drops the
     * event.
     */
    public static void onEvent(String eventId, Map<String, String> extMap) {
        try {
            if (isMDA()) {
                if (!FUNID_BASE.equals(eventId)) {
                    extMap.put("fun_id", eventId);
                }
                eventId = FUNID_BASE;
                String ext = "";
                try {
                    JSONObject jsonObject = new JSONObject(extMap);
                    ext = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The map is cleared even if the JSON conversion failed, so only the default ext
                // value is sent in that case.
                extMap.clear();
                extMap.put("ext", ext);
            }
            // When no data agent is available, the event is silently dropped.
            DataAgent dataAgent = WKCommon.getInstance().getDataAgent();
            if (dataAgent != null) {
                dataAgent.onEvent(eventId, extMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMDA() {
        if (hasGet) {
            WkLog.d("get cache mda is " + isMDA);
            return isMDA;
        }
        try {
            Class<?> wkDataClass = Class.forName("com.zennora.data.open.WKData");
            // If a field is missing, the helper returns null and the int cast throws
            // NullPointerException. A missing class throws ClassNotFoundException. Both are caught
            // below and leave isMDA false.
            int dataType = (int) invokePrivateStaticValue(wkDataClass, "TYPE");
            int mdaType = (int) invokePrivateStaticValue(wkDataClass, "TYPE_MDA");
            isMDA = (dataType == mdaType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WkLog.d("mda is " + isMDA);
        hasGet = true;
        return isMDA;
    }


    /**
     * Reads a static field through setAccessible; it returns null on a missing field or an access
     * failure. An instance field would make get(null) throw NullPointerException, which is not
     * caught here.
     */
    public static Object invokePrivateStaticValue(Class<?> cls, String fieldName) {
        try {
            Field field = invokeField(cls, fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * getDeclaredField searches only cls itself, not its superclasses. A null name is turned into
     * NoSuchFieldException so callers handle it like a missing field.
     */
    public static Field invokeField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        if (fieldName == null) {
            throw new NoSuchFieldException("Error field !");
        }
        return cls.getDeclaredField(fieldName);
    }

}
