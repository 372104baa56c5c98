/*
 * Saves application state into the default SharedPreferences and restores it from there. The user
 * info and push messages are stored as Gson JSON, the app config and at most one pending and one
 * grabbed order as their toString text, and two readiness flags as booleans. Restoring reads the
 * same keys and skips empty entries. It merges lists into the application's in-memory lists
 * without adding items that contains reports as present. The key strings must match exactly in
 * both methods.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telbetro.mobile.client.xmpp.message.BizMessage;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.pojo.AppConfigInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.pojo.UserInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppPreferences {

	/**
	 * 保存客户端信息到Preferences
	 * 
	 * @param app
	 */
	public static void savePreferences(DdsApplication app) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		SharedPreferences.Editor editor = preferences.edit();

		Gson gson = new Gson();

		// 用户基础信息
		editor.putString("app_save_user", gson.toJson(app
				.getUserInfo()));
		
		editor.putString("app_save_appConfigInfo", app
				.getAppConfig().toString());
		
		// The key names do not describe the values. app_save_isnotify holds the network-ready flag
		// and app_save_phoneNetState holds the map-ready flag, and restore reads them back in the
		// same pairing.
		editor.putBoolean("app_save_isnotify", app.isNetworkReady());
		editor.putBoolean("app_save_phoneNetState", app.isMapReady());
		
		// Gson needs a Type for the generic list. Restore reads the list back with a separate
		// token class, NotifyInfoListTypeToken.
		Type notifyInfoListType = new ItemListTypeToken().getType();
		editor.putString("app_save_notifiInfoList", gson
				.toJson(
						app.getPushMessages(),
						notifyInfoListType));
		
		// 待抢单订单信息
		if (app.getPendingOrders().size() > 0) {
			
			// Only the first pending order is stored. When the list is empty, any previously
			// stored value is removed.
			editor.putString("app_save_startingOrderInfoList", app
					.getPendingOrders().get(0).toString());
		} else {
			editor.remove("app_save_startingOrderInfoList");
		}
		// 抢到的订单信息
		if (app.getGrabOrders().size() > 0) {
			// Same rule as for pending orders: only the first grabbed order is saved, and an empty
			// list removes the stored entry.
			editor.putString("app_save_pushOrderInfoList", app
					.getGrabOrders().get(0).toString());
		} else {
			editor.remove("app_save_pushOrderInfoList");
		}

		// commit writes synchronously and blocks the calling thread until the write finishes.
		editor.commit();
	}

	/**
	 * 获取Preferences中存储的信息
	 * 
	 * @param app
	 */
	@SuppressWarnings("unused")
	public static void restorePreferences(DdsApplication app) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
		Gson gson = new Gson();

		String userInfoString = preferences.getString("app_save_user", "");
		if (!DataUtils.isEmpty(userInfoString)) {
			app.setUserInfo(gson.fromJson(userInfoString, UserInfo.class));
		}

		String appConfigInfoString = preferences.getString("app_save_appConfigInfo", "");
		if (!DataUtils.isEmpty(appConfigInfoString)) {
			app.setAppConfig(gson.fromJson(appConfigInfoString, AppConfigInfo.class));
		}
		
		// Both flags read as false when they were never saved.
		app.setNetworkReady(preferences.getBoolean("app_save_isnotify", false));
		app.setMapReady(preferences.getBoolean("app_save_phoneNetState", false));

		String notifInfoList = preferences.getString("app_save_notifiInfoList", "");
		if (!DataUtils.isEmpty(notifInfoList)) {
			ArrayList<BizMessage> notifInfos = gson.fromJson(
					notifInfoList, new NotifyInfoListTypeToken().getType());
			// When the in-memory list is empty, the restored list is added whole, so duplicates
			// inside the saved list are kept. Otherwise each message is added only if contains
			// reports it absent, which depends on BizMessage equality.
			if (app.getPushMessages().size() == 0) {
				app.getPushMessages().addAll(notifInfos);
			} else {
				for (BizMessage notifyInfo : notifInfos) {
					if (!app.getPushMessages().contains(notifyInfo)) {
						app.getPushMessages().add(notifyInfo);
					}
				}
			}
		}

		// Each order is restored in its own try block, so a malformed pending order does not stop
		// the grabbed order from being restored.
		try {
			String startingOrderInfoString = preferences.getString("app_save_startingOrderInfoList", "");
			if (!DataUtils.isEmpty(startingOrderInfoString)) {
				JSONObject jsonObject = new JSONObject(
						startingOrderInfoString);
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.init(jsonObject);

				if (app.getPendingOrders().size() == 0) {
					app.getPendingOrders().add(orderInfo);
				} else {
					// Whether the order counts as already present depends on OrderInfo equality.
					if (!app.getPendingOrders().contains(orderInfo)) {
						app.getPendingOrders().add(orderInfo);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			String pushOrderInfoString = preferences.getString("app_save_pushOrderInfoList", "");
			if (!DataUtils.isEmpty(pushOrderInfoString)) {
				JSONObject jsonObject = new JSONObject(
						pushOrderInfoString);
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.init(jsonObject);

				if (app.getGrabOrders().size() == 0) {
					app.getGrabOrders().add(orderInfo);
				} else {
					if (!app.getGrabOrders().contains(orderInfo)) {
						app.getGrabOrders().add(orderInfo);
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
