package com.zennora.openapi.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zennora.openapi.common.WKCommon;
import com.zennora.openapi.common.WKPermissionConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IMEIUtilTest {
    private String key;
    private String iv;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // A fixed ANDROID_ID, because the stored copy is tied to the android id and must match
        // across the steps.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        WKCommon common = WKCommon.getInstance();
        if (common.getAesKey() == null) { // the start has not run WKConfig.init in this process
            // The key and iv are 16 characters each; the cipher test below relies on a key that is
            // too short failing.
            common.init(app, "test-app", "0123456789abcdef", "fedcba9876543210", "md5", "ch", null);
        }
        key = common.getAesKey();
        iv = common.getAesIv();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // What the device reports whenever IMEIUtil actually asks it.
        shadowOf(tm).setDeviceId("123456789012345");
        forgetInMemory();
    }

    @After
    public void tearDown() throws Exception {
        WKPermissionConfig.allowGrantIMEI(false);
        forgetInMemory();
    }

    /** The in-memory list lives for the process; each step here stands for a new process. */
    private static void forgetInMemory() throws Exception {
        // Reaches the private field by name, so renaming imeiCache breaks every test here.
        Field f = IMEIUtil.class.getDeclaredField("imeiCache");
        f.setAccessible(true);
        ((AtomicReference<?>) f.get(null)).set(null);
    }

    private SharedPreferences prefs() {
        // Must name the same preferences file IMEIUtil writes, or every contains/getString check
        // here reads nothing.
        return app.getSharedPreferences("__wk_common_cache_i", Context.MODE_PRIVATE);
    }

    @Test
    public void gentlyReadsTheEncryptedCopyOfThisAndroidIdOnly() throws Exception {
        // The IMEI gate is closed: gently asks nothing of the device and has nothing stored.
        assertNull(IMEIUtil.getImeiGently(app));
        assertFalse(prefs().contains("ie"));

        // A direct read stores an encrypted copy keyed by the android id.
        assertEquals("123456789012345", IMEIUtil.getImei(app));
        String stored = prefs().getString("ie", null);
        // The stored value must never hold the IMEI in plain text.
        assertFalse(stored.contains("123456789012345"));
        JSONObject copy = new JSONObject(AESUtils.decrypt(stored, key, iv).trim());
        assertEquals(WkUtils.getAndroidId(app), copy.getString("aid"));

        // A new process reads the copy gently, without the device.
        forgetInMemory();
        // The device now reports another IMEI, so a match proves the value came from the stored
        // copy.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("999999999999999");
        assertEquals("123456789012345", IMEIUtil.getImeiGently(app));

        // A copy written for another android id is dropped.
        forgetInMemory();
        JSONObject other = new JSONObject().put("aid", "another-device")
                .put("imeis", new org.json.JSONArray().put("111111111111111"));
        prefs().edit().putString("ie", AESUtils.encrypt(other.toString(), key, iv)).commit();
        assertNull(IMEIUtil.getImeiGently(app));
        // A copy for another android id is not just ignored; it is also removed.
        assertFalse(prefs().contains("ie"));

        // With the gate open, gently asks the device and stores the new copy.
        WKPermissionConfig.allowGrantIMEI(true);
        assertEquals("999999999999999", IMEIUtil.getImeiGently(app));
        assertTrue(prefs().contains("ie"));
    }

    @Test
    public void aCipherFailureGivesNoPlainTextBack() {
        // A key that is too short makes encrypt fail. An input that is not ciphertext makes
        // decrypt fail. Both give null rather than the input.
        assertNull(AESUtils.encrypt("{\"imeis\":[\"123456789012345\"]}", "short", iv));
        assertNull(AESUtils.decrypt("{\"aid\":\"x\"}", key, iv));
    }
}
