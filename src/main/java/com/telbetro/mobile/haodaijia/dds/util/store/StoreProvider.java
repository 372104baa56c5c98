/*
 * Returns the default shared preferences for the given context, where the program keeps its saved
 * state.
 */
package com.telbetro.mobile.haodaijia.dds.util.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地存储：程序保存状态所用的默认Preferences
 */
public final class StoreProvider {

	public static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
