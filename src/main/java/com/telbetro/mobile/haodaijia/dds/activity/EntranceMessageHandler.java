/*
 * Passes notice results to EntranceActivity.handleNoticeResult. What 1 passes the whole message,
 * and any other code passes null. An Exception from either call is caught and printed, so it does
 * not propagate out of the handler.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 把服务器的响应结果交给启动页处理
 */
final class EntranceMessageHandler extends Handler {

	private final EntranceActivity activity;
	
	EntranceMessageHandler(EntranceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 1:
            try {
                EntranceActivity.handleNoticeResult(activity, msg);
            } catch (Exception e) {
				e.printStackTrace();
			}
            break;
        default:
        	try {
                EntranceActivity.handleNoticeResult(activity, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
	}
	
}
