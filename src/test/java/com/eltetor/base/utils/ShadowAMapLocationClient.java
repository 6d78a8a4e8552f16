package com.eltetor.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Test stand-in for the device's position, which this machine can't give the AMap SDK: a started
 * client reports the position a test sets, or AMap's "no fix" error when none is set.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {
    /**
     * Shared by every client and kept across tests until reset; null makes startLocation answer
     * with AMap's failure code instead of a position.
     */
    public static AMapLocation devicePosition;
    /** Clients made and not yet destroyed. */
    public static int live;

    /**
     * startLocation reads this, so a listener must be set before the client is started.
     */
    private AMapLocationListener listener;

    @Implementation
    protected void __constructor__(Context context) {
        live++;
    }

    @Implementation
    protected void onDestroy() {
        live--;
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void startLocation() {
        final AMapLocation fix;
        if (devicePosition != null) {
            fix = devicePosition;
        } else {
            fix = new AMapLocation("");
            fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        }
        // Posted rather than called, so the answer arrives only when the test idles the main
        // looper. Each start with a position set hands over that same object.
        new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
    }

    /**
     * Robolectric runs this between tests, so one test's position or client count never reaches
     * the next.
     */
    @Resetter
    public static void reset() {
        devicePosition = null;
        live = 0;
    }
}
