/*
 * Process-wide singleton that checks the push server settings and starts or stops the notification
 * service. Construction reads the host and port from the telbetro_xmpp_client_preferences file.
 * When both are valid, it stores them again together with the logged-in user's name and password
 * from DdsApplication. connect starts the service on a new thread only while started is false.
 * stop stops the service, clears the singleton and resets the flag, so the next getInstance builds
 * an instance that rereads the preferences.
 */
package com.telbetro.mobile.client.xmpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.telbetro.mobile.client.xmpp.notification.NotificationService;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;

/**
 * 单例模式, 负责开启和关闭通知服务.
 * 
 */
public final class XmppManager {
	private static final String tag = LogTags.getTag(XmppManager.class);

	// 基于双检测锁的单例模式.
	private static XmppManager instance;

	/* package */boolean started = false;

	private XmppManager(Context context) {
		// 从偏好设置中读出所需连接地址和帐号信息，初始化相关变量
		SharedPreferences sharedPrefs = context.getSharedPreferences(
				"telbetro_xmpp_client_preferences", Context.MODE_PRIVATE);

		String xmppHost = sharedPrefs.getString("XMPP_HOST", null);
		// -9999 marks a missing port, so an absent port fails the xmppPort < 0 check just as an
		// explicit negative port does.
		int xmppPort = sharedPrefs.getInt("XMPP_PORT", -9999);

		if (xmppHost == null) {
			Toast.makeText(context, "未获得连接推送服务器信息。", Toast.LENGTH_LONG).show();
		} else if (xmppPort < 0) {
			String errorMsg = "非法的连接推送服务器端口号。";
			Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			Log.e(tag, errorMsg + "xmppPort: " + xmppPort);
		} else {
			Log.i(tag, "xmppHost=" + xmppHost + ", xmppPort=" + xmppPort);

			// Requires the application context to be a DdsApplication; otherwise the cast throws.
			DdsApplication app = (DdsApplication) context
					.getApplicationContext();
			String xmppUsername = app.getUserInfo().getLoginName();
			String xmppPassword = app.getUserInfo().getLoginPassword();

			// 最后把推送服务器地址和其分配给该用户的用户名、密码保存到偏好设置中.
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("XMPP_HOST", xmppHost);
			editor.putInt("XMPP_PORT", xmppPort);
			editor.putString("XMPP_USERNAME", xmppUsername);
			editor.putString("XMPP_PASSWORD", xmppPassword);
			// commit() writes synchronously, so XmppConnectionManager can read the values right afterwards.
			editor.commit();
		}
	}

	/**
	 * 单例工厂方法
	 * 
	 * @param context
	 *            App的上下文环境.
	 * @return 单例实例.
	 */
	public static XmppManager getInstance(Context context) {
		if (instance == null) {
			synchronized (tag) {
				if (instance == null) {
					instance = new XmppManager(context);
				}
			}
		}

		return instance;
	}

	public final void connect(Context context) {
		if (!started) {
			new Thread(new StartServiceTask(this, context)).start();
		}
	}

	public final void disconnect(Context context) {
		stop(context);
	}

	public final void stop(Context context) {
		if (started) {
			// 关闭通知服务
			context.stopService(NotificationService.getServiceIntent());
			instance = null;
			started = false;
		}
	}
}
