/*
 * Deletes the saved list of started orders from the given preferences and commits the change at
 * once.
 */
package com.telbetro.mobile.haodaijia.dds.util.store;

import android.content.SharedPreferences;

/**
 * 清除本地保存的执行中订单（AppPreferences的"app_save_startingOrderInfoList"），
 * 以免已完成的订单在程序重启后又被恢复。
 */
public final class StoreCleaner {

	public static void clear(SharedPreferences store) {
		store.edit().remove("app_save_startingOrderInfoList").commit();
	}
}
