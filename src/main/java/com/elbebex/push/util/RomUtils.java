/*
 * Tells the vendor system build apart by reading system properties, caching each answer for the
 * process after its first call. Each check passes one or more property names to hasSystemProperty,
 * which counts the build as detected when any of them has a non-empty value. A failure counts as
 * not detected and is cached too, so it is not retried.
 */
package com.elbebex.push.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public final class RomUtils {

    /**
     * Null means not yet checked; each cache is written only inside its synchronized getter.
     */
    private static Boolean emuiCache;
    private static Boolean miuiCache;
    private static Boolean oppoCache;
    private static Boolean vivoCache;

    private static boolean hasSystemProperty(String... properties) {
        if (properties.length == 0) {
            return false;
        }
        // A new reader is built on every call, so the reflective lookup repeats per check; the
        // caches keep that to once per vendor test.
        SystemPropertyReader propertyReader = SystemPropertyReader.getInstance();
        for (String property : properties) {
            if (!TextUtils.isEmpty(propertyReader.get(property))) {
                return true;
            }
        }
        return false;
    }

    public static synchronized boolean isEmui() {
        if (emuiCache != null)
            return emuiCache;
        boolean result = false;
        try {
            result = hasSystemProperty("ro.build.version.emui");
        } catch (Throwable ignored) {
        }
        emuiCache = result;
        return result;
    }

    public static synchronized boolean isMiui() {
        if (miuiCache != null)
            return miuiCache;
        boolean result = false;
        try {
            // Any one of these three properties is enough for a match.
            result = hasSystemProperty("ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage");
        } catch (Throwable ignored) {
        }
        miuiCache = result;
        return result;
    }

    public static synchronized boolean isOppo() {
        if (oppoCache != null) {
            return oppoCache;
        }
        boolean result = false;
        try {
            result = hasSystemProperty("ro.build.version.opporom");
        } catch (Throwable ignored) {

        }
        oppoCache = result;
        return result;
    }

    public static synchronized boolean isVivo() {
        if (vivoCache != null) {
            return vivoCache;
        }
        boolean result = false;
        try {
            result = hasSystemProperty("ro.vivo.os.version");
        } catch (Throwable ignored) {

        }
        vivoCache = result;
        return result;
    }

    /**
     * Reads system properties through android.os.SystemProperties via reflection.
     */
    private static final class SystemPropertyReader {
        private Method getPropertyMethod;

        /**
         * If the class or method cannot be found, getPropertyMethod stays null and get returns
         * null for every property, so every check reports false.
         */
        private SystemPropertyReader() {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                getPropertyMethod = clazz.getMethod("get", String.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        public final String get(String property) {
            try {
                if (getPropertyMethod != null) {
                    Object ret = getPropertyMethod.invoke(null, property);
                    // A null result stays null and any other is turned into its string;
                    // hasSystemProperty treats null and empty alike as absent.
                    return ret != null ? String.valueOf(ret) : null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        public static SystemPropertyReader getInstance() {
            return new SystemPropertyReader();
        }
    }
}
