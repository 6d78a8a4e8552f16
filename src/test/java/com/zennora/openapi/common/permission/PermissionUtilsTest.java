package com.zennora.openapi.common.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.zennora.openapi.common.WKPermissionConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The gates and PermissionConfig flags are static and outlive a test, so each test ends by
     * putting them back to the state both tests start from.
     */
    @After
    public void closeGates() {
        WKPermissionConfig.allowGrantIMEI(false);
        WKPermissionConfig.allowGrantLocation(false);
        WKPermissionConfig.allowGrantWifiState(false);
        PermissionConfig.enforceGetImei = false;
        PermissionConfig.couldGetLocation = true;
    }

    @Test
    public void closedGateDeniesEvenAGrantedPermission() {
        // The system grants are all present here, so any false below comes from a gate.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // With every gate closed, each check answers false even though the system has granted the
        // permission.
        assertFalse(PermissionUtils.checkWifiStatePermissionGranted(app));
        assertFalse(PermissionUtils.checkCoarseLocationPermissionGranted(app));
        assertFalse(PermissionUtils.checkReadPhoneStatePermissionGranted(app));

        WKPermissionConfig.allowGrantWifiState(true);
        WKPermissionConfig.allowGrantLocation(true);
        WKPermissionConfig.allowGrantIMEI(true);
        assertTrue(PermissionUtils.checkWifiStatePermissionGranted(app));
        assertTrue(PermissionUtils.checkCoarseLocationPermissionGranted(app));
        assertTrue(PermissionUtils.checkReadPhoneStatePermissionGranted(app));

        // The host forbids location: granted or not, none is reported.
        PermissionConfig.couldGetLocation = false;
        assertFalse(PermissionUtils.checkCoarseLocationPermissionGranted(app));
    }

    @Test
    public void openGateStillNeedsTheSystemGrantUnlessImeiIsEnforced() {
        // The system grant is refused while the gates are opened next.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        WKPermissionConfig.allowGrantLocation(true);
        WKPermissionConfig.allowGrantIMEI(true);
        // An open gate is not enough on its own; the system grant is still required.
        assertFalse(PermissionUtils.checkLocationPermissionGranted(app));
        assertFalse(PermissionUtils.checkReadPhoneStatePermissionGranted(app));

        // Enforcing the IMEI skips the system grant, but only while the IMEI gate is also open.
        PermissionConfig.enforceGetImei = true;
        assertTrue(PermissionUtils.checkReadPhoneStatePermissionGranted(app));
        WKPermissionConfig.allowGrantIMEI(false);
        assertFalse(PermissionUtils.checkReadPhoneStatePermissionGranted(app));
    }
}
