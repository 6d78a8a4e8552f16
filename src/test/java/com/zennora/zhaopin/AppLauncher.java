package com.zennora.zhaopin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbebex.auth.standin.SignInServer;
import com.elbebex.sdk.upgrade.openapi.WKUpgrade;
import com.elbebex.sdk.upgrade.server.UpgradeServer;
import com.eltetor.base.utils.SPUtils;
import com.zennora.data.standin.AnalyticsServer;
import com.zennora.open.standin.OpenServer;
import com.zennora.openapi.WKConfig;
import com.zennora.zhaopin.standin.ZpApiServer;

import org.json.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start (README): Robolectric creates the manifest's Application and launches the
 * launcher activity; this prints what the screen shows and what each stand-in received, and saves
 * a PNG of the window under target/. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static ZpApiServer api;
    private static AnalyticsServer analytics;
    private static OpenServer open;
    private static UpgradeServer upgrade;

    /**
     * The stand-ins of the servers the start talks to, up before the Application is created, each
     * on the address its setting names: the recruiting API on the port of base_app_host and
     * base_zp_app_host, publishing the home tabs of assets/config.json; the upgrade server knowing
     * the version the manifest declares.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        String appHost = find(read("src/main/res/values/config.xml"), "name=\"base_app_host\"[^>]*>([^<]*)<");
        api = ZpApiServer.start(URI.create(appHost).getPort());
        api.setTabs(new JSONArray(read("src/main/assets/config.json")));
        analytics = AnalyticsServer.start(18480, new File("target/analytics-reports.jsonl"));
        // Publishes the SDK's own version. An equal version is not newer, so no update banner is
        // logged.
        open = OpenServer.start(WKConfig.getSdkVersion());
        String manifest = read("src/main/AndroidManifest.xml");
        UpgradeServer.Version installed = new UpgradeServer.Version();
        installed.appId = find(manifest, "\"DC_APP_ID\"\\s+android:value=\"([^\"]*)\"");
        // find throws when the attribute is missing, and parseInt throws on a versionCode that is
        // not numeric.
        installed.versionCode = Integer.parseInt(find(manifest, "android:versionCode=\"([^\"]*)\""));
        installed.versionName = find(manifest, "android:versionName=\"([^\"]*)\"");
        upgrade = new UpgradeServer();
        upgrade.addVersion(installed);
        // Set here, before Robolectric creates the Application for the test, so the start already
        // sees this check URL.
        System.setProperty(WKUpgrade.KEY_CHECK_URL, upgrade.start());
    }

    @Test
    public void start() throws Exception {
        SignInServer signIn = SignInServer.start(RuntimeEnvironment.getApplication());
        // Waits until the app has stored the tabs under preConfig. await gives up silently after 5
        // s, so an empty value can still follow.
        await(() -> !((String) SPUtils.INSTANCE.getSharedPreferences(MainApplication.preConfig, "")).isEmpty());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during setup before the screen is read.
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(decor, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        await(() -> !upgrade.checks().isEmpty());
        System.out.println("== the stand-ins received during the start:");
        System.out.println("  recruiting API: " + api.requests() + "; the app stored the tabs " + SPUtils.INSTANCE.getSharedPreferences(MainApplication.preConfig, ""));
        System.out.println("  analytics: " + analytics.awaitReports(1, 5000).size() + " report(s)");
        System.out.println("  upgrade: " + upgrade.checks());
        System.out.println("  open SDK: " + open.checks().size() + " uninstall check(s)");
        System.out.println("  sign-in: " + signIn.requests().size() + " request(s)");
        save(decor, new File("target/app-screen.png"));
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), new File("target/app-dialog.png"));
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** The first group of the pattern's first match in the text. */
    private static String find(String text, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        // Throws instead of returning null, so a setting that is missing stops startServers at
        // once.
        if (!m.find()) throw new IllegalStateException(pattern + " not found");
        return m.group(1);
    }

    /** Waits up to 5 s for what the app does in the background. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 50 tries × 100 ms = 5 s. A timeout returns normally, so callers must not rely on the
        // condition holding afterwards.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) Thread.sleep(100);
    }

    private static void printTexts(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        // A view that has not been laid out has a size of 0, which createBitmap rejects, so each
        // side is at least 1.
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getPath() + " (" + w + "x" + h + ")");
    }
}
