package com.elbebex.sdk.upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.openapi.AppRegInfo;
import com.elbebex.sdk.upgrade.server.UpgradeServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.Callable;

/** Starts the upgrade server stand-in with one newer version and initialises the SDK against it. */
public abstract class UpgradeTestSupport {
    protected Application app;
    protected UpgradeServer server;
    protected String checkUrl;

    @Before
    public void setUpSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new UpgradeServer();
        checkUrl = server.start();
        // UpgradeManager is a single instance for the whole process. Clearing its checking flag
        // and cached answers means no check is in progress and no earlier answer is left.
        Field checking = UpgradeManager.class.getDeclaredField("checking");
        checking.setAccessible(true);
        checking.set(UpgradeManager.getInstance(), false);
        Field infos = UpgradeManager.class.getDeclaredField("upgradeInfos");
        infos.setAccessible(true);
        ((java.util.Map<?, ?>) infos.get(UpgradeManager.getInstance())).clear();
        // Storage is set up before init, and every test gets new folders.
        deviceStorage();
        // "TEST_APP" matches the appId that publish gives each version.
        UpgradeManager.init(app, new AppRegInfo("TEST_APP", "test", checkUrl));
        // This drops a listener left by an earlier test.
        UpgradeManager.setListener(null);
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** On a device the public Download folder lies inside external storage, the file provider's root. */
    static void deviceStorage() throws Exception {
        // The parent of the public Download folder becomes the external storage directory.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // the file provider keeps the roots of the first app it served; each test has new folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDownSdk() {
        server.stop();
    }

    /** The app's own resource package (manifest of this app), copied as the new version's package. */
    protected File packageFile() throws Exception {
        Properties p = new Properties();
        InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties");
        p.load(in);
        in.close();
        File src = new File(p.getProperty("android_resource_apk"));
        // Each call makes a new temporary copy, so a test may change it, for example by appending
        // a byte.
        File copy = File.createTempFile("newversion", ".apk");
        java.nio.file.Files.copy(src.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    /** A package file of the given size filled with bytes, for download progress. */
    protected File bigFile(int size) throws Exception {
        File f = File.createTempFile("big", ".apk");
        FileOutputStream out = new FileOutputStream(f);
        // The array is all zero bytes; only the size matters.
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /**
     * order, alertStyle and downloadStyle go to the version's strategy fields. Code 99 is meant to
     * be above the installed one.
     */
    protected UpgradeServer.Version publish(File apk, int order, int alertStyle, int downloadStyle) {
        UpgradeServer.Version v = new UpgradeServer.Version();
        v.appId = "TEST_APP";
        v.versionCode = 99;
        v.versionName = "9.9";
        v.apk = apk;
        v.strategyOrder = order;
        v.alertStyle = alertStyle;
        v.downloadStyle = downloadStyle;
        v.alertTitle = "New version";
        v.alertMessage = "Fixes";
        v.confirmString = "Update";
        v.cancelString = "Later";
        server.addVersion(v);
        return v;
    }

    /** type -1: no network. */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info is how "no network" is simulated.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds (background work runs on real threads). */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The wait gives up after 60 s of real time. Each round advances the main looper by 50 ms,
        // then sleeps 20 ms so background threads can move on.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // On timeout the test fails, and the message names what was awaited.
        assertTrue("timed out waiting for " + what, false);
    }
}
