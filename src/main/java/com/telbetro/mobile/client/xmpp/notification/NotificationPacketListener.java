package com.telbetro.mobile.client.xmpp.notification;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.telbetro.mobile.client.xmpp.LogTags;
import com.telbetro.mobile.client.xmpp.message.BizActionProcessor;
import com.telbetro.mobile.client.xmpp.message.BizActionProcessorManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 收到NotificationIq后按bizAction交给对应的BizActionProcessor处理.
 * Smack calls processPacket on its own thread; the processors create Handlers and Toasts, so
 * they run on the main thread.
 */
public class NotificationPacketListener extends Handler implements PacketListener {
	private static final String tag = LogTags.getTag(NotificationPacketListener.class);

	private final NotificationService notificationService;

	public NotificationPacketListener(NotificationService notificationService) {
		// Bound to the main looper, so handleMessage runs on the UI thread whichever thread built
		// this.
		super(Looper.getMainLooper());
		this.notificationService = notificationService;
	}

	@Override
	public void processPacket(Packet packet) {
		// Other packet types are ignored.
		if (packet instanceof NotificationIq) {
			// handleMessage casts obj without a check, so only a NotificationIq may be posted
			// here.
			obtainMessage(0, packet).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		NotificationIq notification = (NotificationIq) msg.obj;
		Log.d(tag, "bizAction=" + notification.getBizAction() + ", id=" + notification.getId());
		// getProcessor returns null (and logs) for an unknown action.
		BizActionProcessor processor = BizActionProcessorManager.getInstance()
				.getProcessor(notification.getBizAction());
		if (processor != null) {
			// The service is passed as the Context the processor works with.
			processor.process(notificationService, notification);
		}
	}
}
