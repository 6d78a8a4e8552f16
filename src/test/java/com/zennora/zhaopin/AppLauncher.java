package com.zennora.zhaopin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennora.data.standin.AnalyticsServer;
import com.zennora.open.standin.OpenServer;
import com.zennora.openapi.WKConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric creates the manifest's Application and launches the
 * launcher activity; this prints what the screen shows and saves a PNG of the window under
 * target/. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static AnalyticsServer analytics;

    /** The stand-ins of the servers the start talks to, up before the Application is created. */
    @BeforeClass
    public static void startServers() throws Exception {
        analytics = AnalyticsServer.start(18480, new File("target/analytics-reports.jsonl"));
        OpenServer.start(WKConfig.getSdkVersion());
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows:");
        printTexts(decor, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog on top:");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("== analytics stand-in received " + analytics.awaitReports(1, 5000).size() + " report(s)");
        save(decor, new File("target/app-screen.png"));
        if (dialog != null && dialog.isShowing()) {
            save(dialog.getWindow().getDecorView(), new File("target/app-dialog.png"));
        }
    }

    private static void printTexts(View view, String indent) {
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
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file.getPath() + " (" + w + "x" + h + ")");
    }
}
