/*
 * Click handler that calls ManagerUtil.openDriverMap with the stored context. The activity field
 * is kept but never read, so only the context reaches openDriverMap.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

/**
 * 打开地图点击监听器
 */
final class OpenDriverMapClickListener implements OnClickListener {

	private final AbstractBaseFrameActivity activity;
	private final Context context;
	
	OpenDriverMapClickListener(AbstractBaseFrameActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		ManagerUtil.openDriverMap(context);
	}

}
