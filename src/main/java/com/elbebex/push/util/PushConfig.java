/*
 * Lazily builds one process-wide JSON configuration from the config.dat asset and offers string
 * and boolean lookups on it. When the asset sets push-sd-config to true, a config.dat at the root
 * of external storage is parsed next. If it parses, it replaces the whole asset configuration
 * rather than merging with it. The single instance is reached through getInstance or
 * isDebugEnabled, which both take their context from AppContextProvider.
 */
package com.elbebex.push.util;

import android.content.Context;
import android.os.Environment;

import com.elbebex.push.AppContextProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushConfig {
    private static volatile PushConfig instance = null;
    /**
     * Stays null when neither source yields valid JSON, and lookups then return null or false.
     */
    private JSONObject config;

    private PushConfig(final Context appContext) {
        String jsonStr = null;
        {
            ByteArrayOutputStream baos = null;
            try {
                InputStream assetStream = appContext.getAssets().open("config.dat");
                baos  = new ByteArrayOutputStream();
                FileUtils.copyStream(assetStream,baos);
                byte data[] = baos.toByteArray();
                // Any failure reading the asset is swallowed, leaving jsonStr null so that
                // parseConfig leaves config unchanged.
                jsonStr = new String(data,"UTF-8");
            }catch (Throwable e){
            }finally {
                FileUtils.closeQuietly(baos);
            }
        }
        parseConfig(jsonStr);
        // Override with config.dat from external storage when enabled
        if (getBoolean("push-sd-config")) {
            ByteArrayOutputStream baos = null;
            try {
                File file = new File(Environment.getExternalStorageDirectory()
                        .getPath(), "config.dat");
                InputStream assetStream = new FileInputStream(file);
                baos  = new ByteArrayOutputStream();
                FileUtils.copyStream(assetStream,baos);
                byte data[] = baos.toByteArray();
                // If the external file cannot be read, jsonStr still holds the asset text, so the
                // second parseConfig parses the asset again.
                jsonStr = new String(data,"UTF-8");
            }catch (Throwable e){
            }finally {
                FileUtils.closeQuietly(baos);
            }
            parseConfig(jsonStr);
        }
    }

    public final String getString(String key) {
        String value = null;
        if (config != null) {
            value = config.optString(key, null);
        }
        return value;
    }

    private boolean getBoolean(String key) {
        boolean value = false;
        if (config != null) {
            value = config.optBoolean(key, false);
        }
        return value;
    }

    /**
     * Null or empty text is ignored. Invalid JSON is logged and the previous config is kept, so a
     * malformed external file leaves the asset settings in place.
     */
    private void parseConfig(String jsonStr) {
        if (jsonStr != null && jsonStr.length() != 0) {
            try {
                config = new JSONObject(jsonStr);
            } catch (JSONException e) {
                ExceptionLogger.logThrowable(e);
            }
        }
    }

    /**
     * Uses double-checked locking on the volatile instance; once an instance exists, the context
     * passed on later calls is ignored.
     */
    private static PushConfig getInstanceWithContext(final Context cxt) {
        if (instance == null) {
            synchronized (PushConfig.class) {
                if (instance == null) {
                    instance = new PushConfig(cxt);
                }
            }
        }
        return instance;
    }

    public static PushConfig getInstance() {
        final Context cxt = AppContextProvider.getContext();
        return getInstanceWithContext(cxt);
    }

    public static boolean isDebugEnabled() {
        final Context cxt = AppContextProvider.getContext();

        return getInstanceWithContext(cxt).getBoolean("push-debug");
    }
}
