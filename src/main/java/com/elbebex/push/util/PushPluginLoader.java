/*
 * Finds a PushManager object and forwards service and activity lifecycle calls to it through
 * reflection. The constructor tries three sources in order: the app's own class path, then a
 * downloaded pushdynamic.jar when the stored plugin version exceeds 17, then a jar copied from the
 * bundled asset. Each forwarding method does nothing when no instance was found. Any reflection or
 * plugin exception is logged and swallowed, and a default value is returned. The plugin is loaded
 * once, on the first getInstance call.
 */
package com.elbebex.push.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Loads the push plugin and forwards calls to it by reflection.
 */
public final class PushPluginLoader {

	/**
	 * Holds the result of PushManager's getInstance call, or null when every source failed.
	 */
	private Object pluginInstance;
	private static PushPluginLoader instance = null;

	@SuppressWarnings("ConstantConditions")
	private PushPluginLoader(final Context context) {
		if (pluginInstance == null) {
			pluginInstance = loadPushManagerFromClassPath();
			if (pluginInstance == null) {
				final ClassLoader cl = context.getClassLoader();
				// DexClassLoader writes optimized code into dwtPath, which is created before
				// either loader is built.
				final String dwtPath = PluginPaths.getDwtPath(context);
				File dwtDir = new File(dwtPath);
				if (!dwtDir.exists() || !dwtDir.isDirectory()) {
					dwtDir.mkdirs();
				}

				DexClassLoader dexLoader = null;
				// The downloaded jar is used only if it exists and is non-empty; if loading from
				// it fails, the asset copy is tried next.
				if (PluginPaths.isPluginUpgradable(context)) {
					File file = PluginPaths.getPluginJarFile(context);
					if (file.exists() && file.isFile() && file.length() > 0) {
						dexLoader = new DexClassLoader(file.getAbsolutePath(), dwtPath, null, cl);
						pluginInstance = loadPushManagerFromDex(dexLoader);
					}
				}

				if (pluginInstance == null) {
					pluginInstance = loadPluginFromAssets(context, dwtPath, cl);
				}
			}
		}
	}

	/**
	 * A synchronized lazy singleton built from the application context, so the Activity or Service
	 * passed in is not retained.
	 */
	public synchronized final static PushPluginLoader getInstance(final Context context) {
		if (instance == null) {
			instance = new PushPluginLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * invoke com.elbebex.pushdynamic.manager.PushManager's onPushCreate method
	 * if load success.
	 *
	 * @param pushService
	 */
	public final void attachService(final Service pushService) {
		try {
			if (pluginInstance != null) {
				pluginInstance.getClass().getMethod("onPushCreate", Service.class).invoke(pluginInstance, pushService);
			}
		} catch (Throwable t) {
			ExceptionLogger.logThrowable(t);
		}
	}

	/**
	 * invoke com.elbebex.pushdynamic.manager.PushManager's onPushStart method
	 * if load success.
	 *
	 * @param intent
	 * @param flags
	 * @param startId
	 */
	public final boolean handleServiceStart(Intent intent, int flags, int startId) {
		boolean loadSuccess = false;
		try {
			if (pluginInstance != null) {
				Object ret = pluginInstance.getClass().getMethod("onPushStart", Intent.class, int.class, int.class)
						.invoke(pluginInstance, intent, flags, startId);
				// Any null or non-Boolean return counts as false.
				if (ret instanceof Boolean) {
					loadSuccess = (boolean) ret;
				}
			}
		} catch (Throwable e) {
			ExceptionLogger.logThrowable(e);
		}
		return loadSuccess;
	}

	/**
	 * invoke com.elbebex.pushdynamic.manager.PushManager's onActivityCreate method
	 * if load success.
	 *
	 * @param activity
	 */
	public final Intent handleActivityCreate(Activity activity) {
		Intent newIntent = null;
		try {
			if (pluginInstance != null) {
				Object ret = pluginInstance.getClass().getMethod("onActivityCreate", Activity.class)
						.invoke(pluginInstance, activity);
				// Returns the plugin's Intent, or null when the plugin returned something else or
				// the call failed.
				if (ret instanceof Intent) {
					newIntent = (Intent) ret;
				}
			}
		} catch (Throwable e) {
			ExceptionLogger.logThrowable(e);
		}
		return newIntent;
	}

	public final void dispatchEvent() {
		try {
			if (pluginInstance != null) {
				Method method = pluginInstance.getClass().getMethod("dispatchEvent", int.class);
				method.invoke(pluginInstance, 8888);
			}
		} catch (Throwable e) {
			ExceptionLogger.logThrowable(e);
		}
	}

	private static Object loadPushManagerFromClassPath() {
		try {
			// Succeeds only when the class is already visible to this class's loader; failures
			// here are not logged, unlike the dex loads.
			Class<?> pushManagerClass = Class.forName("com.elbebex.pushdynamic.manager.PushManager");
			return pushManagerClass.getMethod("getInstance").invoke(null);
		} catch (Throwable ignored) {
		}
		return null;
	}

	private static Object loadPushManagerFromDex(DexClassLoader dexLoader) {
		try {
			Class<?> pushManagerClass = dexLoader.loadClass("com.elbebex.pushdynamic.manager.PushManager");
			return pushManagerClass.getMethod("getInstance").invoke(null);
		} catch (Throwable t) {
			ExceptionLogger.logThrowable(t);
		}
		return null;
	}

	private static Object loadPluginFromAssets(final Context context, final String dwtPath, ClassLoader parentClassLoader) {
		Object result = null;
		try {
			DexClassLoader dexLoader;
			File assetPluginFile = PluginPaths.getAssetPluginFile(context);
			// A missing or empty copy clears the whole plugin directory, including any downloaded
			// jar, before the asset is copied again.
			if (!assetPluginFile.exists() || !assetPluginFile.isFile() || assetPluginFile.length() <= 0) {
				PluginPaths.clearPluginDir(context);
				PluginPaths.copyAssetToFile(context, assetPluginFile);
			}
			if (assetPluginFile.exists() && assetPluginFile.isFile() && assetPluginFile.length() > 0) {
				dexLoader = new DexClassLoader(assetPluginFile.getAbsolutePath(), dwtPath, null, parentClassLoader);
				result = loadPushManagerFromDex(dexLoader);
			}
		} catch (Throwable t) {
			ExceptionLogger.logThrowable(t);
		}
		return result;
	}
}
