package com.zennora.open.adios;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {
    private static String romName = null;
    private static String romVersion = null;

    public static boolean isMiui() {
        return isRom("MIUI");
    }

    public static boolean isRom(String name) {
        if (romName == null) {
            romVersion = getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(romVersion)) {
                romName = "MIUI";
            } else {
                romVersion = getSystemProperty("ro.build.version.emui");
                if (!TextUtils.isEmpty(romVersion)) {
                    romName = "EMUI";
                } else {
                    romVersion = getSystemProperty("ro.build.version.opporom");
                    if (!TextUtils.isEmpty(romVersion)) {
                        romName = "OPPO";
                    } else {
                        romVersion = getSystemProperty("ro.vivo.os.version");
                        if (!TextUtils.isEmpty(romVersion)) {
                            romName = "VIVO";
                        } else {
                            romVersion = getSystemProperty("ro.smartisan.version");
                            if (!TextUtils.isEmpty(romVersion)) {
                                romName = "SMARTISAN";
                            } else {
                                romVersion = getSystemProperty("ro.gn.sv.version");
                                if (!TextUtils.isEmpty(romVersion)) {
                                    romName = "GIONEE";
                                } else {
                                    romVersion = getSystemProperty("ro.fota.version");
                                    if (!TextUtils.isEmpty(romVersion)) {
                                        romName = "LA";
                                    } else {
                                        romVersion = Build.DISPLAY;
                                        if (romVersion.toUpperCase().contains("FLYME")) {
                                            romName = "FLYME";
                                        } else {
                                            romVersion = "unknown";
                                            romName = Build.MANUFACTURER.toUpperCase();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return romName.equals(name);
    }

    public static String getSystemProperty(String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + key).getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isOppo() {
        return isRom("OPPO");
    }
}
