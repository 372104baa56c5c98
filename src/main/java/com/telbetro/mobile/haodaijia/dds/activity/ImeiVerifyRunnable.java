/*
 * POSTs to the given URL with header BRCY-Mobile: TRUE and hands a 200 reply body, read as UTF-8,
 * to EntranceActivity.handleVerifyResult. Any other status, an IOException, or a JSONException
 * from handleVerifyResult sends code 102 to mainHandler instead, the same code EntranceTimeoutTask
 * sends. The finally block shuts down the client's connection manager on each of these paths.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 异步验证IMEI
 */
final class ImeiVerifyRunnable implements Runnable {
	
	private final EntranceActivity activity;
	private final String url;
	
	ImeiVerifyRunnable(EntranceActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		Log.i("EntranceActivity", "postServerToVerifyIMEI()");

		HttpPost post = new HttpPost(url);
		post.setHeader("BRCY-Mobile", "TRUE");
		DefaultHttpClient client = new DefaultHttpClient();

		try {
			// This blocks until the server answers, and Android rejects network calls on the main
			// thread, so run it on a worker thread.
			HttpResponse response = client.execute(post);
			// 获取服务器返回的状态码
			int statusCode = response.getStatusLine().getStatusCode();
			
			if (statusCode == HttpStatus.SC_OK) {
				// 获取服务器返回的字符串数据
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				EntranceActivity.handleVerifyResult(activity, result);
			} else {
				EntranceActivity.logFailure("[postServerToVerifyIMEI()] [onResponse] " +
							"mHandler.sendEmptyMessage(HANDLER_GET_RESULT_FAIL), statusCode: " + statusCode);
				activity.mainHandler.sendEmptyMessage(102);
			}
		} catch (IOException e) {
			activity.mainHandler.sendEmptyMessage(102);
			// Logging happens after 102 is sent, so the handler is notified first.
			Log.e("EntranceActivity", "Occurred IOException when to access url: " + url, e);
			return;
		} catch (JSONException e) {
			activity.mainHandler.sendEmptyMessage(102);
			Log.e("EntranceActivity", "Occurred JSONException when to access url: " + url, e);
			return;
		} finally {
			// 关闭并释放所有资源
			client.getConnectionManager().shutdown();
		}
	}
	
}
