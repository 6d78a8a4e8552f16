/*
 * Collects the device's IMEI strings and keeps them in a process-wide memory cache and in an
 * AES-encrypted SharedPreferences entry tied to the Android ID. Every public getter goes through
 * loadImeis. It returns the memory cache when non-empty. Otherwise it queries TelephonyManager
 * directly or, in gently mode, first tries the stored entry and queries the device only when
 * PermissionUtils reports the phone-state permission as granted. A device query goes through
 * fetchImeisAndCache, which uses the public API on API 22 and above and falls back below that to
 * fetchLegacyImeis, a chain of reflective lookups. Any non-empty result is written back to
 * storage.
 */
package com.zennora.openapi.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.log.WkLog;
import com.zennora.openapi.common.permission.PermissionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMEIUtil {
    /**
     * Shared by all threads and holds the last non-empty list, so later calls skip both storage
     * and the device. It is only ever set, never cleared, so a list found once is kept for the
     * rest of the process.
     */
    private static AtomicReference<List<String>> imeiCache = new AtomicReference<>();

    /**
     * Get the device's IMEIs.
     * The returning IMEIs may be null if no permission.
     * @param ctx app's Context
     * @return the List of the device's imei.
     */
    public static List<String> getImeis(Context ctx) {
        return loadImeis(ctx, false);
    }

    /**
     * Takes the first element of the list that getImeis would return, or null when that list is
     * null or empty.
     */
    public static String getImei(Context ctx) {
        return loadFirstImei(ctx, false);
    }

    /**
     * Gently variant: reads the stored list first and reaches TelephonyManager only after the
     * permission check passes, so without permission it never calls the guarded device API.
     */
    public static List<String> getImeisGently(Context ctx) {
        return loadImeis(ctx, true);
    }

    public static String getImeiGently(Context ctx) {
        return loadFirstImei(ctx, true);
    }

    /**
     * Returns null for a null Context. Any Throwable from storage or device lookups is swallowed,
     * and the method returns whatever imeis held at that point. A non-empty result is put into
     * imeiCache, so the next call returns it immediately.
     */
    private static List<String> loadImeis(Context ctx, boolean gently) {
        if (ctx == null) {
            return null;
        }
        List<String> imeis = null;
        try {
            List<String> cache = imeiCache.get();
            if (cache != null && !cache.isEmpty()) {
                return cache;
            }
            if (gently) {
                try {
                    imeis = readCachedImeis(ctx);
                } catch (Throwable e) {
                    // Here cache is null or empty, so a failure reading storage returns that value
                    // without querying the device.
                    return cache;
                }
                // gently mode only queries the device when the permission is granted
                if ((imeis == null || imeis.isEmpty())
                        && PermissionUtils.checkReadPhoneStatePermissionGranted(ctx)) {
                    imeis = fetchImeisAndCache(ctx);
                }
            } else {
                // Default mode skips the stored entry and always queries the device, which also
                // refreshes storage on success.
                imeis = fetchImeisAndCache(ctx);
            }
            if (imeis!=null && !imeis.isEmpty()) {
                imeiCache.set(imeis);
            }
        } catch (Throwable ignored) {}
        return imeis;
    }

    /**
     * load first imei from imei list
     *
     * @param ctx app's Context
     * @param gently gently mode reads the saved imeis first and queries the device only with permission
     *
     * @return device first imei
     */
    private static String loadFirstImei(Context ctx, boolean gently) {
        List<String> imeis = loadImeis(ctx, gently);
        if (imeis == null || imeis.size() == 0) {
            return null;
        }
        return imeis.get(0);
    }

    /**
     * load the imeis saved for the current android id
     *
     * @param ctx app's Context
     *
     * @return cached imeis
     */
    private static List<String> readCachedImeis(Context ctx) {
        // A stored entry is accepted only when the aid saved with it equals the current Android
        // ID. If the ID has changed since the entry was written, the entry is deleted and null is
        // returned, so a fresh fetch follows.
        String aid = WkUtils.getAndroidId(ctx);
        SharedPreferences sp = ctx.getSharedPreferences("__wk_common_cache_i", Context.MODE_PRIVATE);
        String encIme = sp.getString("ie", null);
        if (encIme == null) {
            return null;
        }
        // Uses the same WKCommon key and IV that fetchImeisAndCache encrypts with. A null result
        // from decrypt is treated as no entry.
        encIme = AESUtils.decrypt(encIme, WKCommon.getInstance().getAesKey(), WKCommon.getInstance().getAesIv());
        if (encIme == null) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(encIme);
            String id = data.optString("aid");
            // The payload has the form {"aid": ..., "imeis": [...]} as written by
            // fetchImeisAndCache. optString yields "" for a missing aid, and a null current
            // Android ID never matches, so both cases delete the entry.
            if (id != null && id.equals(aid)) {
                List<String> list = new ArrayList<>();
                JSONArray imeis = data.getJSONArray("imeis");
                for (int i = 0; i < imeis.length(); i++) {
                    list.add(imeis.getString(i));
                }
                return list;
            } else {
                sp.edit().remove("ie").apply();
                return null;
            }
        } catch (JSONException e) {
        }
        // Malformed JSON, such as a missing imeis array, ends here with null and leaves the entry
        // in place.
        return null;
    }

    /**
     * Queries the device and returns the list, which may be empty, or null after an exception.
     * When the list is non-empty, it is saved encrypted together with the current Android ID so
     * readCachedImeis can check it later.
     */
    private static List<String> fetchImeisAndCache(Context ctx) {
        //must put invoking field in try{}catch{} block to keep compatibility
        List<String> imeis = null;
        try {
            // On API 22+, getDeviceId() gives the first slot. On API 23+, when exactly two phones
            // are reported, getDeviceId(1) gives the second. A dual-SIM device therefore yields up
            // to two entries and a single-SIM one at most one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                imeis = new ArrayList<>();
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    String imei = tm.getDeviceId();
                    if (imei != null) {
                        imeis.add(imei);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (tm.getPhoneCount() == 2) {
                            imei = tm.getDeviceId(1);
                            if (imei != null) {
                                imeis.add(imei);
                            }
                        }
                    }
                }
            } else {
                imeis = fetchLegacyImeis(ctx);
            }
        } catch (Throwable e) {
            // Any failure, for example the SecurityException getDeviceId throws without
            // permission, discards the partial results and returns null.
            WkLog.e(e);
            imeis = null;
        }
        if (imeis != null && !imeis.isEmpty()) {
            // cache
            if (imeis != null && !imeis.isEmpty()) {
                // Storage errors are ignored, and the fetched list is still returned.
                try {
                    String android_id = WkUtils.getAndroidId(ctx);
                    JSONObject data = new JSONObject();
                    data.put("aid", android_id);
                    data.put("imeis", new JSONArray(imeis));
                    String encData = AESUtils.encrypt(data.toString(), WKCommon.getInstance().getAesKey(), WKCommon.getInstance().getAesIv());
                    SharedPreferences sp = ctx.getSharedPreferences("__wk_common_cache_i", Context.MODE_PRIVATE);
                    sp.edit().putString("ie", encData).apply();
                } catch (Throwable ignored) {
                }
            }
        }
        return imeis;
    }

    /**
     * Fallback for API levels below 22 that tries seven sources in turn, each in its own try, so a
     * missing class, method or service skips only that source. Results are kept in the order
     * found, and each later source checks contains, so the list never holds the same string twice.
     */
    private static List<String> fetchLegacyImeis(Context ctx) {
        List<String> imeis = new ArrayList<>();
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // IMEI1: try to get IMEI from getDeviceId() of TelephonyManager 
        try {
            String imei = telephonyManager.getDeviceId();
            if (imei != null) {
                imeis.add(imei);
            }
        } catch (Throwable e) {
        }

        // IMEI2: try to get IMEI through TelephonyManager[phone1]
        try {
            // If no service exists under this name, tm is null and the resulting
            // NullPointerException is caught, which skips this source.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService("phone1");
            String imei = tm.getDeviceId();
            if (imei != null && !imeis.contains(imei)) {
                imeis.add(imei);
            }
        } catch (Throwable e) {
        }

        // IMEI3: try to get IMEI through TelephonyManager[phone2]
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService("phone2");
            String imei = tm.getDeviceId();
            if (imei != null && !imeis.contains(imei)) {
                imeis.add(imei);
            }
        } catch (Throwable e) {
        }

        // IMEI4: try to get IMEI through java reflect of MSimTelephonyManager's getDeviceId()
        try {
            // Loads the class and the service by name through reflection and asks for slots 0 and
            // 1 in that order.
            Class<?> managerClazz = Class.forName("android.telephony.MSimTelephonyManager");
            Object managerObj = ctx.getSystemService("phone_msim");
            Method getDefaultMethod = managerClazz.getMethod("getDeviceId", int.class);
            String imei = (String) getDefaultMethod.invoke(managerObj, 0);
            if (imei != null && !imeis.contains(imei)) {
                imeis.add(imei);
            }
            imei = (String) getDefaultMethod.invoke(managerObj, 1);
            if (imei != null && !imeis.contains(imei)) {
                imeis.add(imei);
            }
        } catch (Throwable e) {
        }

        // IMEI5: try to get IMEI through java reflect of PhoneFactory's getServiceName()
        try {
            Class<?> PhoneFactoryClazz = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method getServiceNameMethod = PhoneFactoryClazz.getMethod("getServiceName", new Class[]{String.class, int.class});
            Object serviceName = getServiceNameMethod.invoke(PhoneFactoryClazz, new Object[]{"phone", 1});

            // The name returned for index 1 selects another TelephonyManager. A null manager
            // leaves imei null, and nothing is added.
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService((String) serviceName);
            String imei = null;
            if (tm != null) {
                imei = tm.getDeviceId();
            }
            if (imei != null && !imeis.contains(imei)) {
                imeis.add(imei);
            }
        } catch (Throwable e) {
        }

        // IMEI6: try to get IMEI through java reflect of TelephonyManager's getDefault()
        try {
            Class<?> PhoneClazz = Class.forName("com.android.internal.telephony.Phone");
            Integer gemini_simId_1;
            Integer gemini_simId_2;
            // Slot ids come from the GEMINI_SIM_1 and GEMINI_SIM_2 constants when they can be
            // read, and otherwise default to 0 and 1.
            try {
                Field GEMINI_SIM_1 = PhoneClazz.getField("GEMINI_SIM_1");
                GEMINI_SIM_1.setAccessible(true);
                gemini_simId_1 = (Integer) GEMINI_SIM_1.get(null);
                Field GEMINI_SIM_2 = PhoneClazz.getField("GEMINI_SIM_2");
                GEMINI_SIM_2.setAccessible(true);
                gemini_simId_2 = (Integer) GEMINI_SIM_2.get(null);
            } catch (Throwable e) {
                gemini_simId_1 = 0;
                gemini_simId_2 = 1;
            }
            // getDefault(int) is looked up reflectively and called once per slot id to get a
            // manager for each slot. If it is absent, the whole step is skipped.
            Method getDefaultMethod = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager tm1 = (TelephonyManager) getDefaultMethod.invoke(telephonyManager, gemini_simId_1);
            TelephonyManager tm2 = (TelephonyManager) getDefaultMethod.invoke(telephonyManager, gemini_simId_2);
            String imei1 = tm1.getDeviceId();
            String imei2 = tm2.getDeviceId();
            if (imei1 != null && !imeis.contains(imei1)) {
                imeis.add(imei1);
            }
            if (imei2 != null && !imeis.contains(imei2)) {
                imeis.add(imei2);
            }
        } catch (Throwable e) {
        }

        // IMEI7: try to get IMEI through java reflect of TelephonyManager's getDeviceIdGemini()
        try {
            Class<?> PhoneClazz = Class.forName("com.android.internal.telephony.Phone");
            Integer gemini_simId_1;
            Integer gemini_simId_2;
            try {
                Field GEMINI_SIM_1 = PhoneClazz.getField("GEMINI_SIM_1");
                GEMINI_SIM_1.setAccessible(true);
                gemini_simId_1 = (Integer) GEMINI_SIM_1.get(null);
                Field GEMINI_SIM_2 = PhoneClazz.getField("GEMINI_SIM_2");
                GEMINI_SIM_2.setAccessible(true);
                gemini_simId_2 = (Integer) GEMINI_SIM_2.get(null);
            } catch (Throwable e) {
                gemini_simId_1 = 0;
                gemini_simId_2 = 1;
            }
            // Uses the same slot-id rule as the previous step. When getDeviceIdGemini is absent,
            // getDeclaredMethod throws and the step is skipped.
            Method getDefaultMethod = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            if (getDefaultMethod != null) {
                String imei1 = (String) getDefaultMethod.invoke(telephonyManager, gemini_simId_1);
                String imei2 = (String) getDefaultMethod.invoke(telephonyManager, gemini_simId_2);
                if (imei1 != null && !imeis.contains(imei1)) {
                    imeis.add(imei1);
                }
                if (imei2 != null && !imeis.contains(imei2)) {
                    imeis.add(imei2);
                }
            }
        } catch (Throwable e) {
        }
        
        // May be empty but is never null.
        return imeis;
    }
}
