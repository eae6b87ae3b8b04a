/*
 * Wraps one private Android SharedPreferences file behind static read and write helpers. init
 * creates the single instance once, and its constructor stores the preferences and one shared
 * editor in static fields that every getter and putter then uses, so init must run first. Before
 * init, or after release, those fields are null: each call catches the resulting exception, logs
 * it, and returns its default. Every write goes through commit, which calls apply, so values are
 * saved asynchronously.
 */
package com.renvadex.deals.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilSharedPreferences {
	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	
	private static UtilSharedPreferences instance;
	
	/**
	 * If opening the file fails, the exception is logged here, so init still stores the instance
	 * while both fields stay null.
	 */
	private UtilSharedPreferences(Context context) {
		try {
			preferences = context.getSharedPreferences("SHARED_PREFERENCES_SHOCKING_DEAL", Context.MODE_PRIVATE);
			editor = preferences.edit();
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}
	
	public static UtilSharedPreferences getInstance(){
		return instance;
	}
	
	public static boolean getBoolean(String key){
		boolean value = false;
		try {
			// A missing key reads as false.
			value = preferences.getBoolean(key, false);
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
		return value;
	}
	
	public static String getString(String key, String defaultValue){
		String value = defaultValue;
		try {
			value = preferences.getString(key, defaultValue);
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
		return value;
	}
	
	public static void init(Context context) {
		try {
			// Only the first call opens the file; later calls, even with another Context, are
			// ignored until release clears the instance.
			if (instance == null) {
				instance = new UtilSharedPreferences(context);
			}
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}
	
	public static void putBoolean(String key, boolean value) {
		try {
			editor.putBoolean(key, value);
			commit();
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}
	
	public static void putString(String key, String value){
		try {
			editor.putString(key, value);
			commit();
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}
	
	private static void commit() {
		try {
			// apply updates the in-memory values at once and writes to disk in the background, so
			// a failed disk write is not reported here.
			editor.apply();
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}
	
	/**
	 * Nulls the static fields and the instance, so the next init opens the preferences again.
	 */
	public void release() {
		try {
			editor = null;
			preferences = null;
			instance = null;
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}

	public boolean getBooleanOrDefault(String key, boolean defaultValue) {
		// A missing key gives defaultValue, but if the read throws, false is returned whatever
		// defaultValue is.
		boolean value = false;
		try {
			value = preferences.getBoolean(key, defaultValue);
			LogUtil.logDebug("UtilSharedPreferences", "getBoolean(" + key + "), value: " + value);
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
		return value;
	}

	public int getInt(String key) {
		int iRet = 0;
		try {
			// A missing key gives -1, while a failed read gives 0.
			iRet = preferences.getInt(key, -1);
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}

		return iRet;
	}

	public void putInt(String key, int value) {
		try {
			editor.putInt(key, value);
			commit();
		} catch (Exception e) {
			LogUtil.logException("UtilSharedPreferences", e);
		}
	}
}
