/*
 * Locates plugin files under the app's files and cache directories and tracks the plugin version.
 * The version is cached in a static field guarded by lock and persisted in the wk_push_sdk
 * preferences, which PidStore also reads. Directory getters create their directory on demand.
 * PushPluginLoader uses these paths to choose between a downloaded jar and one copied from assets.
 */
package com.elbebex.push.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.File;
import java.io.InputStream;

/**
 * Plugin相关的路径管理
 */
public final class PluginPaths {
	/**
	 * -1 means the value has not been read yet; once read, it is never below 17.
	 */
	private static int pluginVersion = -1;
	private static Object lock = new Object();

	public static int getPluginVersion(final Context context){
		int version;
		synchronized (lock){
			// Example: a stored 0 or 12 yields 17, and a stored 20 yields 20. Later calls return
			// the cached value without reading preferences.
			if (pluginVersion < 0){
				pluginVersion = PidStore.getPluginVersion(context);
				if (pluginVersion < 17){
					pluginVersion = 17;
				}
			}
			version = pluginVersion;
		}
		return version;
	}

	public static void setPluginVersion(final Context context,final int version) {
		synchronized (lock){
			SharedPreferences sp = context.getSharedPreferences("wk_push_sdk", Context.MODE_PRIVATE);
			sp.edit().putInt("plg_version",version).commit();
			// Preferences always take the new value, but the cached value only moves up. Setting
			// 15 after 20 stores 15, while getPluginVersion keeps returning 20.
			if (pluginVersion < version){
				pluginVersion =version;
			}
		}
	}

	public static boolean isPluginUpgradable(final Context context){
		synchronized (lock){
			// Reads preferences directly rather than the cache, so a stored version of 17 or lower
			// keeps PushPluginLoader from using the downloaded jar.
			if (PidStore.getPluginVersion(context) > 17){
				return true;
			}
			return false;
		}
	}

	private static final String pluginDirName = File.separator + "plg";

	private static final String dwtDirName = File.separator + "dwt";

	public static File getAssetPluginFile(final Context context) {
		return new File(getPluginDir(context),String.format("dft_pushdynamic_v%d.jar",17));
	}

	public static File getPluginJarFile(final Context context){
		return new File(getPluginDir(context),"pushdynamic.jar");
	}

	public static File getTempPluginFile(final Context context){
		String cachePath = context.getCacheDir().getAbsolutePath() + pluginDirName;
		File  cacheDir = new File(cachePath);
		if (!cacheDir.exists() || !cacheDir.isDirectory()){
			cacheDir.mkdirs();
		}
		return new File(cacheDir,"pushdynamic.temp");
	}

	private static File getPluginDir(final Context context){
		String filesPath = context.getFilesDir().getAbsolutePath() + pluginDirName;
		File  cacheDir = new File(filesPath);
		if (!cacheDir.exists() || !cacheDir.isDirectory()){
			cacheDir.mkdirs();
		}
		return cacheDir;
	}

	public static String getDwtPath(final Context context){
		return context.getFilesDir().getAbsolutePath() + dwtDirName;
	}

	/**
	 * Removes everything inside the plugin directory but keeps the directory itself.
	 */
	public static void clearPluginDir(final Context context){
		File pluginDir = getPluginDir(context);
		if (pluginDir.exists() && pluginDir.isDirectory()){
			File[] files = pluginDir.listFiles();
			if (files != null){
				for (File file : files){
					FileUtils.deleteRecursively(file);
				}
			}
		}
	}

	public static String getPluginName(){
		return "push.plugin";
	}

	/**
	 * Returns true once the asset opens and the copy call returns, whatever that call reports;
	 * loadPluginFromAssets checks the resulting file itself.
	 */
	public static boolean copyAssetToFile(final Context context,final File dstFile){
		try {
			final AssetManager assetManager = context.getAssets();
			final InputStream is = assetManager.open("wifipush_internal.dwt");
			FileUtils.copyStreamToFile(is, dstFile);
			FileUtils.closeQuietly(is);
			return true;
		}catch (Throwable e){
			ExceptionLogger.logThrowable(e);
		}
		return false;
	}
}
