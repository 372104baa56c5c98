/*
 * Main-thread handler for BindDevicesActivity. What 1 passes a JSON string to showBindStatus and
 * what 2 passes one to handleBindResult. Any other code, such as the 4 the listeners send, hides
 * the loading indicator and shows a failure hint.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

/**
 * 处理绑定设备页面的服务器结果
 */
final class BindDevicesHandler extends Handler {

	private final BindDevicesActivity activity;
	
	BindDevicesHandler(BindDevicesActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 1:
            try {
                // JSONException is swallowed, so a malformed reply leaves the screen unchanged.
                BindDevicesActivity.showBindStatus(activity, msg);
            } catch (JSONException e) {}
            break;
        case 2:
        	try {
        		BindDevicesActivity.handleBindResult(activity, msg);
        	} catch (JSONException e) {}
        	break;
        default:
        	activity.loadingIndicator.setVisibility(View.GONE);
        	// A missing or empty obj falls back to the fixed retry text; otherwise obj's string is
        	// shown.
        	String hint = DataUtils.isEmpty(msg.obj) ? "获取数据失败，请稍后重试" : msg.obj.toString();
			activity.loadingText.setText(hint);
        }
		super.handleMessage(msg);
	}
	
}
