/*
 * Handler for the online-time screen. What 1 hands the message to activity.handleResult and prints
 * any Exception. Every other code, such as the 4 the response listener sends, shows ll_pb, hides
 * ll_main, hides the spinner and puts a hint in loadingText.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

/**
 * 处理在线时长
 */
final class OnlineTimeHandler extends Handler {

	private final OnlineTimeActivity activity;
	
	OnlineTimeHandler(OnlineTimeActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 1:
        	try {
                activity.handleResult(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
            break;
        default:
            activity.findViewById(R.id.ll_pb).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.ll_main).setVisibility(View.GONE);
        	// A missing or empty obj gives the fixed retry text.
        	String hint = DataUtils.isEmpty(msg.obj) ? "获取数据失败，请稍后重试" : msg.obj.toString();
        	activity.loadingIndicator.setVisibility(View.GONE);
			activity.loadingText.setText(hint);
        }
	}
	
}
