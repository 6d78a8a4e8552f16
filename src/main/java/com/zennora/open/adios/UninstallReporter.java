package com.zennora.open.adios;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

class UninstallReporter {

    private WeakReference<Context> contextRef;
    private String channel;
    private String url;

    UninstallReporter(Context context, String url, String channel) {
        this.contextRef = new WeakReference<Context>(context);
        this.channel = channel;
        this.url = url;
    }

    private int runCommand(String cmd) {
        try {
            Process process = Runtime.getRuntime().exec(cmd);
            if (null != process) {
                return process.exitValue();
            }
        } catch (Throwable th) {
            // ignore
        }
        return -1;
    }

    private void reportUninstall(Context context, String url, String channel) {
        if (!AdiosHelper.isNativeLibInstalled(context)) {
            return;
        }
        StringBuilder cmd = new StringBuilder();
        String libPath = AdiosHelper.getLibPath(context);

        cmd.append(libPath);
        cmd.append(" ");
        cmd.append(AdiosHelper.buildReportUrl(context, url, channel, true, null));
        cmd.append(" ");
        cmd.append(context.getPackageName());
        cmd.append(" ");
        cmd.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String browserPackage = AdiosHelper.findBrowserPackage(context, url);
        if(!TextUtils.isEmpty(browserPackage)) {
            cmd.append(" ");
            cmd.append(browserPackage);
        }
        File libFile = new File(libPath);
        if (libFile.exists()) {
            runCommand(cmd.toString());
        }
    }

    public void start() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context context = contextRef.get();
                        if (null == context) {
                            return;
                        }
                        reportUninstall(context, url, channel);
                    } catch (Throwable th) {
                        // ignore
                    }
                }
            });
            thread.start();
        } catch (Throwable e) {
            // ignore
        }
    }
}
