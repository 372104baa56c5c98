/*
 * Parses one page of income entries from an HTTP response into AssetDetailActivity.incomeItems and
 * reports the outcome to incomeHandler. A 200 response with a parsable JSON body counts as loaded
 * even if infos is missing or an entry is malformed; rows parsed before a bad entry stay in the
 * list. Any other status, or a body that fails to parse, sends MSG_LOAD_FAILED.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssetRechargeCallback implements ResponseCallback {
	final AssetDetailActivity activity;

	AssetRechargeCallback(AssetDetailActivity assetDetailActivity) {
		activity = assetDetailActivity;
	}

	@Override
	public final void onResponse(int statusCode, byte[] data) {
		if (statusCode == 200) {
			try {
				String str = DataUtils.decodeUtf8(data);
				JSONObject json = new JSONObject(str);
				// 加载本页数据至数据源
				try {
					JSONArray infos = json.getJSONArray("infos");
					for (int i = 0; i < infos.length(); i++) {
						JSONObject obj = infos.getJSONObject(i);
						final int type = obj.getInt("type");// 1.用户充值；2.订单提成
						final String date = obj.getString("date");
						final String money = obj.getString("money");// 该充值行为发生的金额数
						final String orderId = obj.optString("orderId");
						final String exchangeReason = obj.optString("exchangeReason");

						final String title = type == 1 ? "充值" : "订单提成";
						// Each entry becomes a six-element row in the order the adapter reads. For
						// example, type 2 with money "30" and orderId "A1" gives {commission
						// title, date, "30", "2", "A1", reason}. Only type 1 gets the recharge
						// title, and missing optional fields become empty strings through
						// optString.
						activity.incomeItems.add(new String[] { title, date, money, String.valueOf(type), orderId, exchangeReason });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 更新总页数
				try {
					activity.incomeTotalPages = json.getInt("totalPage");
				} catch (Exception e) {
					activity.incomeTotalPages = 0;
				}

				// The page counter advances before MSG_LOADED is sent, so the handler compares the
				// updated value with the total.
				activity.incomePage++;
				activity.incomeHandler.sendEmptyMessage(AssetDetailActivity.MSG_LOADED);
			} catch (Exception e) {
				e.printStackTrace();
				activity.incomeHandler.sendEmptyMessage(AssetDetailActivity.MSG_LOAD_FAILED);
			}
		} else {
			activity.incomeHandler.sendEmptyMessage(AssetDetailActivity.MSG_LOAD_FAILED);
		}
	}
}
