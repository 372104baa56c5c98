/*
 * Parses one page of withdrawal entries into AssetDetailActivity.outlayItems, updates
 * outlayTotalPages and outlayPage, and then signals outlayHandler. A 200 response with valid JSON
 * counts as loaded even if infos is absent or partly malformed, and rows parsed before the failure
 * stay. A non-200 status or an unparsable body sends MSG_LOAD_FAILED.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

final class AssetWithdrawCallback implements ResponseCallback {
	final AssetDetailActivity activity;

	AssetWithdrawCallback(AssetDetailActivity assetDetailActivity) {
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
						final int type = obj.getInt("type");// 4.订单扣款，其他为提款
						final String date = obj.getString("date");
						final String money = obj.getString("money");// 发生的金额数
						final String exchangeReason = obj.optString("exchangeReason");

						final String title = type == 4 ? "订单扣款" : "提款";
						// Type 4 is titled as an order deduction and every other type as a
						// withdrawal. The order id slot is left empty; the adapter reads it only
						// for type "2" rows.
						activity.outlayItems.add(new String[] { title, date, money, String.valueOf(type), "", exchangeReason });
					}

				} catch (Exception e) {
				}

				// 更新总页数
				try {
					// A missing or non-integer totalPage is stored as 0, which makes the handler
					// hide the load-more footer.
					activity.outlayTotalPages = json.getInt("totalPage");
				} catch (Exception e) {
					activity.outlayTotalPages = 0;
				}

				activity.outlayPage++;
				activity.outlayHandler.sendEmptyMessage(AssetDetailActivity.MSG_LOADED);
			} catch (Exception e) {
				e.printStackTrace();
				activity.outlayHandler.sendEmptyMessage(AssetDetailActivity.MSG_LOAD_FAILED);
			}
		} else {
			activity.outlayHandler.sendEmptyMessage(AssetDetailActivity.MSG_LOAD_FAILED);
		}
	}
}
