package com.elbebex.auth.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.elbebex.auth.stub.WkSDKResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

/** Pay as a caller makes it: WkPay.createPayAPI(activity).sendReq(WkPay.createPayRequest()). */
@RunWith(RobolectricTestRunner.class)
public class WkPayTest {
    /**
     * The package and this activity must both exist for a pay request to go to the app.
     */
    private static final ComponentName PAY = new ComponentName("com.snda.wifilocating", "com.wifipay.sdk.app.WifiPayActivity");
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutTheAppItsPackageIsDownloadedAndInstalled() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On mobile data a second dialog asks before downloading. Its continue choice is the
        // negative button.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WkPay.createPayAPI(host).sendReq(WkPay.createPayRequest());

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付需要WiFi万能钥匙，是否下载安装？", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog onMobileData = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续", onMobileData.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        onMobileData.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager dm = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDm = shadowOf(dm);
        assertEquals(1, shadowDm.getRequestCount());
        // The SDK stores the download id under this key. A default of -1 would match no request.
        long id = host.getSharedPreferences("wk_sdk_download", 0).getLong("auth_download", -1);
        DownloadManager.Request request = shadowDm.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals("application/vnd.android.package-archive", shadowRequest.getMimeType().toString());

        // Marked successful before the broadcast, so the completion handler finds a finished
        // download.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Registered under "downloads" so the finished file can be opened. It is served as an
        // empty temporary file.
        Robolectric.setupContentProvider(DownloadsProvider.class, "downloads");
        host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install URI ends with the download id.
        assertTrue(install.getData().toString().endsWith("/" + id));
    }

    @Test
    public void tooOldAppIsOfferedAnUpdate() {
        // The package is installed without the pay screen, which counts as too old, so an update
        // is offered instead of a request.
        installWk(false);
        WkPay.createPayAPI(host).sendReq(WkPay.createPayRequest());
        assertEquals("您的WiFi万能钥匙版本过低，不支持支付，是否下载最新版本？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withTheAppTheRequestGoesThereAndItsResultBroadcastReachesTheCaller() {
        installWk(true);
        WkSDKParams order = WkPay.createPayRequest();
        order.mGoodsName = "会员";
        order.mOrderAmount = "1.00";
        WkPay.createPayAPI(host).sendReq(order);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(PAY, sent.getComponent());
        assertEquals("pay", sent.getStringExtra("what"));
        assertTrue(sent.getStringExtra("param").contains("\"goodsName\":\"会员\""));

        // This code reaches the caller as a pay response with retCode 1. The short code below
        // gives 1001.
        host.sendBroadcast(new Intent("wifi.intent.action.AUTHSDK_MESSAGE").putExtra("auth_sdk_code", "0123456789ab"));
        shadowOf(Looper.getMainLooper()).idle();
        WkSDKResp paid = WkSDKResp.decode(shadowOf(host).getNextStartedActivity());
        assertEquals("pay", paid.mWhat);
        assertEquals(1, paid.mRetCode);

        host.sendBroadcast(new Intent("wifi.intent.action.AUTHSDK_MESSAGE").putExtra("auth_sdk_code", "short"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, WkSDKResp.decode(shadowOf(host).getNextStartedActivity()).mRetCode);
    }

    private void installWk(boolean withPayScreen) {
        PackageInfo wk = new PackageInfo();
        wk.packageName = PAY.getPackageName();
        shadowOf(host.getPackageManager()).installPackage(wk);
        if (withPayScreen) {
            shadowOf(host.getPackageManager()).addActivityIfNotPresent(PAY);
        }
    }

    /** The system Downloads provider's file for a finished download (the device part). */
    public static class DownloadsProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Each open creates a new empty file. Only that it opens matters, not its content.
         */
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File apk = File.createTempFile("download", ".apk");
                new FileOutputStream(apk).close();
                return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        /**
         * The remaining provider methods are not used in these tests and return empty values.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
