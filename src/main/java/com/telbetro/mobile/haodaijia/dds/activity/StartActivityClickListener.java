/*
 * Click handler that starts targetClass and then finishes the activity it holds. The intent is
 * built from the separate context field, but startActivity and finish both go through activity.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 跳转到指定页面并关闭当前页面的点击监听器
 */
final class StartActivityClickListener implements OnClickListener {

	private final AbstractBaseFrameActivity activity;
	private final Context context;
	private final Class targetClass;
	
	StartActivityClickListener
		(AbstractBaseFrameActivity activity, Context context, Class targetClass) {
		this.activity = activity;
		this.context = context;
		this.targetClass = targetClass;
	}
	
	@Override
	public void onClick(View v) {
		// 实例化Intent对象
		Intent intent = new Intent(context, targetClass);
		// finish comes after startActivity, so the new screen is already requested when this one
		// closes.
		activity.startActivity(intent);
		// 关闭当前Activity
		activity.finish();
	}

}
