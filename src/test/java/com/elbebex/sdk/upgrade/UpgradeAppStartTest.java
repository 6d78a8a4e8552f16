package com.elbebex.sdk.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.elbebex.sdk.upgrade.core.UpgradeManager;
import com.elbebex.sdk.upgrade.openapi.WKUpgrade;
import com.elbebex.sdk.upgrade.server.UpgradeServer;
import com.elbebex.sdk.upgrade.ui.AlertActivity;
import com.zennora.zhaopin.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A new user starts the app: WKConfig starts the upgrade SDK, which checks at launch and offers the update. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppStartTest {
    private static UpgradeServer server;

    @BeforeClass
    public static void publishNewVersion() throws Exception {
        Properties p = new Properties();
        // The properties file gives the paths of the merged manifest and the resource package used
        // below.
        p.load(UpgradeAppStartTest.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        String manifest = new String(Files.readAllBytes(new File(p.getProperty("android_merged_manifest")).toPath()),
                StandardCharsets.UTF_8);
        // The published version carries the app's own id, read from the DC_APP_ID meta-data of the
        // merged manifest. Group 1 is the quoted value.
        Matcher appId = Pattern.compile("\"DC_APP_ID\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        appId.find();
        // The served package is a temporary copy, so the build's own file is never touched.
        File apk = File.createTempFile("newversion", ".apk");
        Files.copy(new File(p.getProperty("android_resource_apk")).toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server = new UpgradeServer();
        UpgradeServer.Version v = new UpgradeServer.Version();
        v.appId = appId.group(1);
        // 99 has to stay above the installed version code, or no update is offered.
        v.versionCode = 99;
        v.versionName = "9.9";
        v.apk = apk;
        // Order 1 puts the alert before the download, so the alert screen is the first thing
        // started.
        v.strategyOrder = 1;
        v.alertStyle = 1;
        v.alertTitle = "New version";
        v.alertMessage = "Fixes";
        v.confirmString = "Update";
        v.cancelString = "Later";
        server.addVersion(v);
        // start() returns the check URL. The property is cleared again in stopServer.
        System.setProperty(WKUpgrade.KEY_CHECK_URL, server.start());
        // a fresh process: the start's bootstrap runs again (earlier tests shared this class loader)
        Field config = Class.forName("com.zennora.openapi.WKConfig").getDeclaredField("instance");
        config.setAccessible(true);
        config.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(WKUpgrade.KEY_CHECK_URL);
        server.stop();
    }

    @Test
    public void startOffersTheUpdateAndConfirmInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This class does not extend UpgradeTestSupport, so it sets up device storage itself.
        UpgradeTestSupport.deviceStorage();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A one-element array lets the lambda store the intent, since lambdas capture only
        // effectively final locals.
        Intent[] alertIntent = new Intent[1];
        UpgradeTestSupport.waitFor("the alert", () -> {
            // getNextStartedActivity consumes the queue, so activities started before the alert
            // are skipped and dropped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AlertActivity.class.getName().equals(next.getComponent().getClassName())) {
                alertIntent[0] = next;
            }
            return alertIntent[0] != null;
        });
        List<String> events = new ArrayList<>();
        // The listener is set before the alert activity is built, so its show event is recorded as
        // well as the click.
        UpgradeManager.setListener(new UpgradeCheckTest.ListenerAdapter() {
            public void onUpgradeDialogShow() { events.add("show"); }
            public void onConfirmClick() { events.add("confirm"); }
        });
        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, alertIntent[0]).setup().get();
        assertEquals("New version", ((TextView) alert.findViewById(R.id.wk_upgrade_title)).getText().toString());
        String message = ((TextView) alert.findViewById(R.id.wk_upgrade_message)).getText().toString();
        assertTrue(message, message.contains("9.9") && message.contains("Fixes"));
        // With alert style 1, "Later" stays visible.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.wk_upgrade_negativeButton).getVisibility());

        alert.findViewById(R.id.wk_upgrade_positiveButton).performClick();

        assertTrue(alert.isFinishing());
        assertEquals("[show, confirm]", events.toString());

        // The installer starts only after the download ends on another thread, so this polls.
        UpgradeTestSupport.waitFor("the installer", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction())
                    && "application/vnd.android.package-archive".equals(next.getType());
        });
    }
}
