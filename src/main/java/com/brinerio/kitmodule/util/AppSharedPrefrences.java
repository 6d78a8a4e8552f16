/*
 * Singleton wrapper around one private SharedPreferences file whose context, preferences and
 * editor live in static fields set by init. init must run first: until then put, remove and clear
 * do nothing, get and getAll return null, and contains returns false. Every write commits at once.
 */
package com.brinerio.kitmodule.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 功能: SharedPreferences协助类
 *
 */

public class AppSharedPrefrences {

	private static String fileName = "app_data_sp";
	private static Context mContext;
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	private static volatile AppSharedPrefrences instance;

	private AppSharedPrefrences(){
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 初始化, Application 初始化的时候调用
	 * @param context 上下文
	 * @param fileName 文件名
	 */
	public void init(Context context, String fileName){
		mContext = context;
		// Overwrites the static file name, so a later init call moves the shared sp and editor to
		// the new file for every caller.
		AppSharedPrefrences.fileName = fileName;
		sp = context.getSharedPreferences(AppSharedPrefrences.fileName, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * Double-checked locking on the volatile field creates the single instance lazily; the
	 * instance has no fields of its own, since all state is static.
	 */
	public static AppSharedPrefrences getInstance(){
		if(null == instance){
			synchronized(AppSharedPrefrences.class){
				if(null == instance){
					instance = new AppSharedPrefrences();
				}
			}
		}
		return instance;
	}


	/**
	 * 通过key存储数据
	 *
	 * @param key
	 *            名称
	 * @param object
	 *            对象
	 */
	public void put(String key, Object object) {
		if(null == mContext) return;
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if(null == object) {
			editor.putString(key,"");
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	/**
	 * 通过key值获取value值
	 *
	 * @param key
	 *            名称
	 * @param defaultObject
	 *            默认类型
	 * @return Object
	 */
	public <T> T get(String key, T defaultObject) {
		T object = null;
		try{
			if(null == mContext){
				return null;
			}
			// The runtime type of the default picks the reader: after put("n", 5), get("n", 0)
			// returns 5. get("n", "x") makes SharedPreferences throw ClassCastException, which is
			// caught, so null comes back.
			if (defaultObject instanceof String) {
				object = (T) sp.getString(key, (String) defaultObject);
			} else if (defaultObject instanceof Integer) {
				object = (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
			} else if (defaultObject instanceof Boolean) {
				object = (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
			} else if (defaultObject instanceof Float) {
				object = (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
			} else if (defaultObject instanceof Long) {
				object = (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
			} else {
				// A null or unlisted default reads the key as a string defaulting to "", matching
				// how put stores null.
				String defaultObjectStr = "";
				object = (T) sp.getString(key, defaultObjectStr);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 移除SharedPreferences文件中的单项
	 * @param key 名称
	 */
	public void remove(String key){
		if(null == mContext){
			return;
		}
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 清空SharedPreferences文件中的所有内容
	 */
	public void clear(){
		if(null == mContext){
			return;
		}
		editor.clear();
		editor.commit();
	}

	/**
	 * 查询key值
	 * @param key 名称
	 * @return 是否存在
	 */
	public boolean contains(String key){
		if(null == mContext){
			return false;
		}
		return sp.contains(key);
	}

	/**
	 * 获取所有key/Object
	 * @return 所有键值对
	 */
	public Map<String, ?> getAll(){
		if(null == mContext){
			return null;
		}
		return sp.getAll();
	}
}
