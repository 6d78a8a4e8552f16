/*
 * Identifies the vendor ROM once per process and caches the result in two static fields. check is
 * the single entry point. On its first call it probes system properties through getprop in a fixed
 * order, records the first non-empty property as the version and the matching ROM constant as the
 * name. Every later call just compares against the cached name. The is* helpers and
 * getName/getVersion all go through check, so whichever runs first pays the cost of the getprop
 * processes.
 */
package com.zennora.openapi.common.permission;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ROM 工具类。
 */
public class RomUtil {

    public static final String ROM_MIUI = "MIUI";

    public static final String ROM_EMUI = "EMUI";

    public static final String ROM_OPPO = "OPPO";

    public static final String ROM_VIVO = "VIVO";

    public static final String ROM_SMARTISAN = "SMARTISAN";

    public static final String ROM_GIONEE = "GIONEE";

    public static final String ROM_XIAOLAJIAO = "LA";

    public static final String ROM_FLYME = "FLYME";

    public static final String ROM_SAMSUNG = "SAMSUNG";

    public static final String ROM_QIKU = "QIKU";

    public static final String ROM_LENOVO = "LENOVO";

    /**
     * Stays null until check runs; once set it does not change, so detection happens only once.
     */
    private static String romName;

    private static String romVersion;

    public static boolean isMiui() {
        return check(ROM_MIUI);
    }

    /**
     * 小辣椒系统
     */
    public static boolean isXiaoLajiao() {
        return check(ROM_XIAOLAJIAO);
    }

    /**
     * 华为系统
     */
    public static boolean isEmui() {
        return check(ROM_EMUI);
    }

    /**
     * 金立系统
     */
    public static boolean isGionee() {
        return check(ROM_GIONEE);
    }

    public static boolean isVivo() {
        return check(ROM_VIVO);
    }

    public static boolean isOppo() {
        return check(ROM_OPPO);
    }

    public static boolean isQiku() {
        // Matches when the cached name is either the QIKU constant or "360"; the detection chain
        // never assigns "360" itself, so that value can only come from the Build.MANUFACTURER
        // fallback.
        return check(ROM_QIKU) || check("360");
    }

    public static boolean isSmartisan() {
        return check(ROM_SMARTISAN);
    }

    /**
     * 魅族系统
     */
    public static boolean isFlyme() {
        return check(ROM_FLYME);
    }


    public static String getName() {
        if (romName == null) {
            // An empty argument runs detection only to fill the cached fields; the boolean result
            // is discarded.
            check("");
        }
        return romName;
    }

    public static String getVersion() {
        if (romVersion == null) {
            check("");
        }
        return romVersion;
    }


    public static boolean check(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }

        // A device exposing several vendor properties is classified by the first one found, so
        // MIUI wins over EMUI and so on down the chain; the assignment inside each condition
        // leaves romVersion holding the last property read.
        if (!TextUtils.isEmpty(romVersion = getProp("ro.miui.ui.version.name"))) {
            romName = ROM_MIUI;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.emui"))) {
            romName = ROM_EMUI;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.build.version.opporom"))) {
            romName = ROM_OPPO;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.vivo.os.version"))) {
            romName = ROM_VIVO;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.smartisan.version"))) {
            romName = ROM_SMARTISAN;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.gn.sv.version"))) {
            romName = ROM_GIONEE;
        } else if (!TextUtils.isEmpty(romVersion = getProp("ro.fota.version"))) {
            romName = ROM_XIAOLAJIAO;
        } else if ((romVersion = Build.DISPLAY).toUpperCase().contains(ROM_FLYME)) {
            romName = ROM_FLYME;
        } else {
            romVersion = "unknown";
            // In the fallback, the upper-cased manufacturer becomes the name, so isVivo or isOppo
            // can still match when their property is absent, for example a manufacturer of "vivo"
            // gives "VIVO".
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(rom);
    }

    /**
     * Returns the first line printed by getprop for the given property, or null on an IOException
     * or when nothing is printed; callers test the result with TextUtils.isEmpty, so null and
     * empty are treated alike.
     */
    public static String getProp(String name) {
        String line = null;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + name);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("RomUtil", "Unable to read prop " + name, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

}
