/*
 * Builds and posts status-bar notifications for order events, system notices and the app's running
 * state, and cancels them by id. Most public entry points go through notifyInForeground, which
 * scans up to ten running tasks for one whose top activity belongs to this package and hands that
 * component to showNotification, where operateType also serves as the notification id. isAppOnTop
 * gates the running-state paths: when the app is in front, notifyAppRunning only posts a
 * sound-and-vibration notification under id 60000. showNotification also marks the application
 * network-ready, and clearRunningState checks that mark before it removes the running
 * notification.
 */
package com.telbetro.mobile.haodaijia.dds.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.RemoteViews;

import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.notice.NoticeMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.ExecutingOrderInfoCache;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderGrabActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderReceiveActivity_new;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderStartingActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderSubmitActivity;
import com.telbetro.mobile.haodaijia.dds.activity.order.UnreceivedOrderStore;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;

import java.util.List;

public class OrderNotifier {
	private Context context;
	/**
	 * Not set in the constructor; it is reassigned from context.getApplicationContext() by
	 * clearRunningState, isAppOnTop and showNotification each time they run.
	 */
	private DdsApplication application;

	/**
	 * Created by the first getInstance call; later calls return it and ignore their own context
	 * argument.
	 */
	private static OrderNotifier instance;
	/**
	 * Both flags start true, and they only choose the running-state icon: title_icon_on while both
	 * are true, title_icon_off if either is turned off.
	 */
	private boolean notifyEnabled = true;
	private boolean tickerEnabled = true;

	/**
	 * Being public, this constructor allows instances apart from the shared one, and each keeps
	 * its own flags.
	 */
	public OrderNotifier(Context context) {
		this.context = context;
	}

	public static OrderNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new OrderNotifier(context);
		}
		return instance;
	}

	/**
	 * 设置通知状态
	 * 
	 * @param isOn
	 */
	public final void setNotifyEnabled(boolean isOn) {
		notifyEnabled = isOn;
	}

	/**
	 * 通知状态 -- true - on ; false - off
	 */
	public final boolean isNotifyEnabled() {
		return notifyEnabled;
	}

	/**
	 * 设置图标状态
	 * 
	 * @param isOn
	 */
	public final void setTickerEnabled(boolean isOn) {
		tickerEnabled = isOn;
	}

	/**
	 * 发送App运行状态通知
	 * 
	 * @param playSound
	 */
	public final void notifyAppRunning(boolean playSound) {
		// When the app is not in front, the running notification goes to the tray; playSound is
		// passed through, so a sound plays only if the caller asked for it.
		if (!isAppOnTop()) {
			// 不在前台，则创建托盘通知
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// Only the ten most recent tasks are examined; if none of them has a top activity from
			// this package, nothing is posted.
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
					.getRunningTasks(10);
			if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
				for (int i = 0; i < runningTaskInfos.size(); i++) {
					ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos
							.get(i);
					// The first task whose top activity class starts with the package name wins;
					// its component becomes the target the running notification reopens.
					if (runningTaskInfo.topActivity.getClassName().startsWith(
							context.getPackageName())) {
						// isRunningMark is true only on this call, so when playSound is true
						// showNotification picks the running sound and the short vibration
						// pattern.
						showNotification(runningTaskInfo.topActivity,
								66666, playSound, null,
								true);
						break;
					}
				}
			}
		} else {
			// 在前台，播放一下声音即可
			if (playSound) {
				// Icon 0 and a null ticker mean this notification only carries sound, vibration
				// and lights, for a user who is already in the app.
				Notification notification = new Notification(0, null,
						System.currentTimeMillis());

				if (playSound) {
					// The sound is a raw resource URI built from the package name and a numeric
					// resource id.
					notification.sound = Uri.parse("android.resource://"
							+ context.getPackageName() + "/2131034119");
					// Vibration pattern: no delay, vibrate 800 ms, pause 500 ms, vibrate 800 ms.
					notification.vibrate = new long[] { 0, 800, 500, 800 };
					notification.ledARGB = Color.GREEN;
					notification.ledOnMS = 300;
					notification.ledOffMS = 1000;
					// FLAG_SHOW_LIGHTS is needed for the green LED settings to apply: 300 ms on,
					// 1000 ms off.
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				}

				((NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
						60000, notification);
			}
		}
	}
	
	/**
	 * 发送通知
	 * 
	 * @param operateType
	 * @param orderInfo
	 */
	public final void notifyOrder(int operateType, OrderInfo orderInfo) {
		// Always plays sound and never uses the running mark. For types 62000, 63000, 63011 and
		// 64000, orderInfo must be non-null, because showNotification reads its order number.
		notifyInForeground(operateType, true, orderInfo);
	}

	/**
	 * App刷新状态通知
	 */
	public final void refreshRunning() {
		// Same as notifyAppRunning with no sound, so when the app is in front nothing is posted at
		// all.
		notifyAppRunning(false);
	}

	/**
	 * 通知 Runing 状态
	 * 
	 */
	public final void notifyRunning() {
		// Reposts the running notification without sound, and only when the app is in the
		// background.
		if (!isAppOnTop()) {
			notifyInForeground(66666, false, null);
		}
	}

	/**
	 * 通知清空
	 * 
	 */
	public final void cancelAll() {
		// Removes every id that showNotification can post; the sound-only id 60000 is removed by
		// resetRunning.
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(66666);
		manager.cancel(61000);
		manager.cancel(62000);
		manager.cancel(63000);
		manager.cancel(64000);
		manager.cancel(64330);
		manager.cancel(63011);
		manager.cancel(65222);
	}

	/**
	 * 清除运行状态
	 * 
	 */
	public final void clearRunningState() {
		// The network-ready mark is set to true by every showNotification call. Clearing it after
		// the cancel means a second call does nothing until another notification is posted.
		application = (DdsApplication) context.getApplicationContext();
		if (application.isNetworkReady()) {
			((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(66666);
			application.setNetworkReady(false);
		}
	}

	/**
	 * 重置运行状态通知
	 */
	public final void resetRunning() {
		// Both the sound-only and running notifications are cancelled first, so only a fresh
		// running notification remains, and only if the app is in the background.
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(60000);
		manager.cancel(66666);

		if (!isAppOnTop()) {
			notifyInForeground(66666, false, null);
		}
	}

	/**
	 * 通知新的公告信息
	 */
	public final void notifyNewNotice() {
		// Unlike the running paths, this does not check isAppOnTop. playSound is false here, so
		// the sound and vibration set for 64330 in showNotification's second switch stay in place.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(10);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			for (int i = 0; i < runningTaskInfos.size(); i++) {
				ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos
						.get(i);
				if (runningTaskInfo.topActivity.getClassName().startsWith(
						context.getPackageName())) {
					showNotification(runningTaskInfo.topActivity,
							64330, false, null, false);
					break;
				}
			}
		}
	}

	/**
	 * 取消新公告通知
	 * 
	 */
	public final void cancelNewNotice() {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(64330);
	}

	/**
	 * Removes the pending-orders notification (id 61000) without touching the others.
	 */
	public final void cancelNewOrder() {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(61000);
	}

	/**
	 * 通知有新订单
	 * 
	 */
	public final void notifyNewOrder() {
		// Posted whether or not the app is in front; its sound and vibration come from the 65222
		// case of showNotification's second switch.
		notifyInForeground(65222, false, null);
	}

	/**
	 * 取消新订单通知
	 * 
	 */
	public final void cancelNewOrderGrab() {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(65222);
	}

	/**
	 * Apart from the component lookup, this does not check whether the app is in front; callers
	 * that need that check it themselves.
	 */
	private void notifyInForeground(int operateType, boolean playSound,
			OrderInfo orderInfo) {
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(10);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			for (int i = 0; i < runningTaskInfos.size(); i++) {
				ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos
						.get(i);
				if (runningTaskInfo.topActivity.getClassName().startsWith(
						context.getPackageName())) {
					showNotification(runningTaskInfo.topActivity, operateType,
							playSound, orderInfo, false);
					break;
				}
			}
		}
	}

	/**
	 * Looks only at the single most recent task. Any exception, such as an empty task list failing
	 * at get(0), is caught, and the method then returns false.
	 */
	private boolean isAppOnTop() {
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
			ComponentName top = list.get(0).topActivity;
			String runningClassName = top.getClassName();
			String appClassName = context.getPackageName();
			// The package's SysErrDialogActivity counts as not on top, even though its class name
			// starts with the package name.
			if (runningClassName != null
					&& runningClassName.equals(appClassName
							+ ".SysErrDialogActivity")) {
				return false;
			}
			application = (DdsApplication) context.getApplicationContext();
			if (runningClassName != null
					&& runningClassName.startsWith(application.getPackageName())) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 用户运行app时，活动通知
	 * 
	 * @param component
	 *            组件
	 */
	private void showNotification(ComponentName component, int operateType,
			boolean playSound, OrderInfo orderInfo, boolean isRunningMark) {

		Notification notification;
		PendingIntent contentIntent;
		RemoteViews contentView;
		String tickerText;
		String contentTitle;
		Intent intent;
		int icon;
		int notifyId;

		// The network-ready mark is set before the notification is built, so it stays true even if
		// the later notify call fails.
		application = (DdsApplication) context.getApplicationContext();
		application.setNetworkReady(true);
		// The first switch picks the id, ticker, title, icon and target intent for each type.
		// Unknown types fall into default and are posted as the running notification under 66666.
		switch (operateType) {
		case 61000:
			notifyId = 61000;
			// The count is read when the notification is posted. With 3 pending orders, the title
			// reads 您有 3 个待接收的新订单，请及时接收。
			int newOrdersCount = UnreceivedOrderStore.getInstance().size();

			tickerText = "新订单 - "
					+ context.getString(R.string.app_name);
			contentTitle = "您有 " + newOrdersCount + " 个待接收的新订单，请及时接收。";
			icon = R.drawable.title_icon_on;
			// The order-event types (61000 through 64000, and 63011) also show an in-app message;
			// the notice, new-order and running types do not.
			DialogUtils.showMessage(context, contentTitle);

			intent = new Intent(context, OrderReceiveActivity_new.class);
			break;
		case 62000:
			notifyId = 62000;
			tickerText = "更新订单信息" + " - "
					+ context.getString(R.string.app_name);
			contentTitle = "请注意，订单管理人员已更新订单。\n订单编号：" + orderInfo.getOrderNo();
			icon = R.drawable.title_icon_on;
			DialogUtils.showMessage(context, contentTitle);

			intent = new Intent(context, OrderMainActivity.class);
			break;
		case 63000:
			notifyId = 63000;
			tickerText = "核准取消订单" + " - "
					+ context.getString(R.string.app_name);
			contentTitle = "订单管理人员已核准取消订单。\n订单编号：" + orderInfo.getOrderNo();
			icon = R.drawable.title_icon_on;
			DialogUtils.showMessage(context, contentTitle);

			intent = new Intent(context, OrderMainActivity.class);
			break;
		case 63011:
			notifyId = 63011;
			tickerText = "后台取消订单" + " - "
					+ context.getString(R.string.app_name);
			contentTitle = "订单管理人员已取消订单。\n订单编号：" + orderInfo.getOrderNo();
			icon = R.drawable.title_icon_on;
			DialogUtils.showMessage(context, contentTitle);

			intent = new Intent();
			break;
		case 64000:
			notifyId = 64000;
			tickerText = "驳回取消订单" + " - "
					+ context.getString(R.string.app_name);
			contentTitle = "订单管理人员已驳回取消订单，请继续执行该订单。\n订单编号："
					+ orderInfo.getOrderNo();
			icon = R.drawable.title_icon_on;
			DialogUtils.showMessage(context, contentTitle);

			// A rejected cancellation opens the submit screen when the task status equals
			// OrderTaskStatus_EndService, and otherwise the in-progress screen.
			if (orderInfo.getOrderTaskStatus() == OrderInfo.OrderTaskStatus_EndService) {
				intent = new Intent(context, OrderSubmitActivity.class);
			} else {
				intent = new Intent(context, OrderStartingActivity.class);
			}
			
			// Extras give the order's position from ExecutingOrderInfoCache.indexOf, its order id,
			// and this class name, which marks where the launch came from.
			intent.putExtra("bundle_key_orderinfo_index",
					ExecutingOrderInfoCache.getInstance().indexOf(orderInfo));
			intent.putExtra("bundle_key_orderinfo_OrderId",
					orderInfo.getOrderId());
			intent.putExtra("bundle_key_from_where",
					OrderNotifier.class.getName());
			break;
		case 64330:
			notifyId = 64330;
			tickerText = "新公告通知" + " - "
					+ context.getString(R.string.app_name);
			contentTitle = "请注意，您有新的系统通知公告。请查收！";

			icon = R.drawable.title_icon_on;
			intent = new Intent(context, NoticeMainActivity.class);
			break;
		case 65222:
			notifyId = 65222;
			tickerText = "新订单通知" + " - "
					+ context.getString(R.string.app_name);
			contentTitle = "请注意，您有新订单。请查收！";

			icon = R.drawable.title_icon_on;
			intent = new Intent(context, OrderGrabActivity.class);
			break;
		case 66666:
			contentTitle = context.getString(R.string.app_running);

			if (notifyEnabled && tickerEnabled) {
				icon = R.drawable.title_icon_on;
			} else {
				icon = R.drawable.title_icon_off;
			}

			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory("android.intent.action.VIEW");
			// Targets the top activity found by the task scan, so tapping the notification returns
			// to that screen.
			intent.setComponent(component);
			notifyId = 66666;
			tickerText = contentTitle;
			break;
		default:
			contentTitle = this.context.getString(R.string.app_running);

			if (notifyEnabled && tickerEnabled) {
				icon = R.drawable.title_icon_on;
			} else {
				icon = R.drawable.title_icon_off;
			}

			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory("android.intent.action.VIEW");
			intent.setComponent(component);
			notifyId = 66666;
			tickerText = contentTitle;
			break;
		}

		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity forward
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The ticker defaults to the app name and is replaced just below whenever the chosen
		// tickerText is not blank.
		notification = new Notification(icon, context.getResources()
				.getString(R.string.app_name), System.currentTimeMillis());

		if (tickerText != null && tickerText.trim().length() > 0) {
			notification.tickerText = tickerText;
		}

		// The title is shown through a custom RemoteViews layout with a fixed image, not through
		// the standard content fields.
		contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_view);
		contentView.setImageViewResource(R.id.image, R.drawable.icon);
		contentView.setTextViewText(R.id.tv_notification_text, contentTitle);
		// One PendingIntent per notification id, carrying the latest intent's extras.
		contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = contentView;
		notification.contentIntent = contentIntent;
		// ONGOING_EVENT and NO_CLEAR keep the notification from being cleared with the others, and
		// AUTO_CANCEL removes it when tapped; otherwise removal relies on this class's cancel
		// methods.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// 2) 声音 震动 提示
		switch (operateType) {
		// Forcing playSound to false skips the sound block below, so a back-office cancellation
		// vibrates and lights up silently even though notifyOrder passes true.
		case 63011:
			playSound = false;
			notification.vibrate = new long[] { 0, 800, 500, 800 };
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			break;
		case 64330:
			// These settings survive only when playSound is false; a true value would replace the
			// sound and vibration in the block below.
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/2131034118");
			notification.vibrate = new long[] { 0, 800, 500, 800 };
			break;
		case 65222:
			notification.sound = Uri.parse("android.resource://"
					+ context.getPackageName() + "/2131034117");
			// Pattern: no delay, then five 800 ms vibrations separated by 200 ms pauses.
			notification.vibrate = new long[] { 0, 800, 200, 800, 200, 800,
					200, 800, 200, 800 };

			// A registered order detail view is refreshed when a new-order notification is posted.
			if (application.getOrderDetailView() != null) {
				application.getOrderDetailView().refresh();
			}
			break;
		default:
			break;
		}

		if (playSound) {
			long[] patern;
			// The running path uses the short pattern; every other sounding notification gets the
			// long one.
			if (isRunningMark) {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/2131034119");
				patern = new long[] { 0, 800, 500, 800 };
			} else {
				notification.sound = Uri.parse("android.resource://"
						+ context.getPackageName() + "/2131034120");
				// The long pattern: no delay, a 1000 ms vibration, then a repeated burst of a 500
				// ms pause, 200 on, 100 off, 200 on, 100 off and 400 on.
				patern = new long[] { 0, 1000, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400, 500,
						200, 100, 200, 100, 400 };
			}
			// This replaces any vibration set in the switch above and adds the green LED, as in
			// notifyAppRunning.
			notification.vibrate = patern;
			notification.ledARGB = Color.GREEN;
			notification.ledOnMS = 300;
			notification.ledOffMS = 1000;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}

		// The application's preferences are saved on every post, before the notify call.
		AppPreferences.savePreferences(application);
		// A failing notify call is only printed; the network-ready mark set earlier stays true.
		try {
			((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
					notifyId, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
