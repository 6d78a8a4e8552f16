/*
 * Singleton entry point that wires lifecycle tracking. init builds one instance, which creates the
 * ActivityTracker over the shared AgentStore, installs the crash handler and registers the tracker
 * with the application. An EventBuffer is attached as a listener at first; addListener passes it
 * the new listener through dispatch and then detaches it. getInstance throws until init has run.
 */
package com.zennora.data.open;

import android.app.Application;
import android.content.Context;

/**
 * 对 Android 生命周期的监听模块
 * <pre>
 * 1、使用 Application.ActivityLifecycleCallbacks 进行生命周期监听
 * 2、此类对外提供事件监听扩展接口
 * 3、添加类初始化检查
 * </pre>
 * 
 * 
 * @see Application
 * @see Application.ActivityLifecycleCallbacks
 */
public class AgentCore {
	private static AgentCore instance;
	private Context appContext;
	private ActivityTracker lifecycleCallbacks;
	private EventBuffer defaultListener = new EventBuffer();

	// 第一个被初始化的 Activity
	static boolean hasPendingActivity;
	static String pendingActivityName;
	static int pendingActivityHash;

	private AgentCore(Application application) {
		appContext = application.getApplicationContext();
		// 1、构建生命周期管理模块
		lifecycleCallbacks = new ActivityTracker(AgentStore.getInstance(appContext));

		lifecycleCallbacks.addListener(defaultListener);

		// 2、注册应用崩溃监听
		CrashHandler.getInstance().register(appContext);

        // Registration comes last, so no callback reaches the tracker before the buffering
        // listener and crash handler are in place.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public static AgentCore getInstance() {
		if (instance == null) {
			throw new IllegalStateException("#lifecycle# Must be initialized before getInstance");
		}
		return instance;
	}

	/**
	 * 添加事件监听扩展
	 * @param listener 监听器
	 */
	public final void addListener(EventListener listener) {
		lifecycleCallbacks.addListener(listener);
		if (defaultListener != null) {
			defaultListener.dispatch(listener);
			if(defaultListener != null) {
				lifecycleCallbacks.removeListener(defaultListener);
			}
		}
	}

	public static void init(Application application) {
		// A null application is only logged; execution goes on to construction.
		if (application == null) {
			ErrorLogger.error("#lifecycle# Argument application is null when initialize!");
		}
		if (instance == null) {
			// The second check stops two threads that both passed the first check from creating
			// two instances.
			synchronized (AgentCore.class) {
				if (instance == null) {
					instance = new AgentCore(application);
					ActivityFilter.checkEnabled = true;
				}
			}
		}
	}
	
}
