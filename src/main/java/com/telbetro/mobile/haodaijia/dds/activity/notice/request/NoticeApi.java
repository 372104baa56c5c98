/*
 * Fetches notices from the server and turns the reply into NoticeInfo objects. The list and detail
 * loaders check the network first. Offline, they show a no-network alert and send what 2 to the
 * caller's handler. Online, they build a URL from the app's configured base, send an asynchronous
 * uncached GET through a SessionHttpHandler, and let NoticeListCallback or NoticeDetailCallback
 * post the outcome to the same handler. parseNotices is separate: callers pass it the JSON a
 * callback delivered, plus a Gson instance.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice.request;

import android.content.Context;
import android.os.Handler;

import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeApi {
	public static List<NoticeInfo> parseNotices(JSONObject json, Gson gson) {
		ArrayList<NoticeInfo> notices = new ArrayList<NoticeInfo>();

		// A parse error returns the notices read so far.
		try {
			// A reply without a "noticeInfos" array throws JSONException here, so the caller gets
			// an empty list.
			JSONArray jsonArray = json.getJSONArray("noticeInfos");
			for (int i = 0; i < jsonArray.length(); ++i)
				notices.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), NoticeInfo.class));
		} catch (JsonSyntaxException e) {
			return notices;
		} catch (JSONException e) {
		}

		return notices;
	}

	public static void loadAllNotices(Context context, Handler handler) {
		// A null type adds no query string, so the server returns every notice.
		loadNotices(context, handler, null);
	}

	public static void loadNewNotices(Context context, Handler handler) {
		// Yields "<base>/m/notice/info?noticeType=newNotice".
		loadNotices(context, handler, "newNotice");
	}

	private static void loadNotices(Context context, Handler handler, String noticeType) {
		if (!ManagerUtil.isNetworkAvailable(context)) {
			DialogUtils.showMessage(context, R.string.alert_no_net);
			// Sends what 2, the same code the callbacks use for failure, so one handler branch
			// covers offline and failed requests.
			handler.sendEmptyMessage(2);
		} else {
			DdsApplication app = (DdsApplication) context.getApplicationContext();
			StringBuilder builder = new StringBuilder(app.getAppConfig().getApplicationUrl());
			builder.append("/m/notice/info");
			// The parameter is appended only when non-empty, so an empty string behaves like null.
			if (!DataUtils.isEmpty(noticeType))
				builder.append("?noticeType=").append(noticeType);
			HttpRequest request = new SessionHttpHandler(context);
			request.setUrl(builder.toString(), HttpMethod.GET);
			request.setCachePolicy(CachePolicy.NOCACHE);
			// The request runs asynchronously, so this method returns before any reply and results
			// arrive only through the handler.
			request.setAsync(true);
			request.setCallback(new NoticeListCallback(handler));
			request.execute();
		}
	}

	public static void loadNoticeDetail(Context context, String noticeId, Handler handler) {
		if (!ManagerUtil.isNetworkAvailable(context)) {
			DialogUtils.showMessage(context, R.string.alert_no_net);
			handler.sendEmptyMessage(2);
		} else {
			DdsApplication app = (DdsApplication) context.getApplicationContext();
			StringBuilder builder = new StringBuilder(app.getAppConfig().getApplicationUrl());
			// The id is appended as a path segment as given, e.g. id 42 gives
			// "<base>/m/notice/info/42".
			builder.append("/m/notice/info/").append(noticeId);
			HttpRequest request = new SessionHttpHandler(context);
			request.setUrl(builder.toString(), HttpMethod.GET);
			request.setCachePolicy(CachePolicy.NOCACHE);
			request.setAsync(true);
			request.setCallback(new NoticeDetailCallback(handler));
			request.execute();
		}
	}
}
