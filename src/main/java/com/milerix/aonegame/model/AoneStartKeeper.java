/*
 * Stores one boolean in its own preferences file. init must run before isFirstStart or save,
 * because both use the preferences it stores.
 */
package com.milerix.aonegame.model;

import android.content.Context;
import android.content.SharedPreferences;

/** 保存是否为首次启动(激活统计只在首次启动时发送) */
public class AoneStartKeeper {

	private static final String PREFS = "aone_start";
	private static final String KEY_FIRST_START = "first_start";
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isFirstStart() {
		// Gives true until save has stored a value.
		return sp.getBoolean(KEY_FIRST_START, true);
	}

	public static void save(boolean firstStart) {
		sp.edit().putBoolean(KEY_FIRST_START, firstStart).commit();
	}
}
