/*
 * Applies the results of an income page request to AssetDetailActivity. On the first successful
 * load it creates the adapter, or shows the empty text. On later loads it only refreshes the
 * adapter. Either way it restores the footer and hides the footer once the page number passes the
 * total. Failures on later pages show a dialog; a failed first load only changes the loading area
 * when the income tab is visible.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

final class AssetIncomeHandler extends Handler {
	
	final AssetDetailActivity activity;
	
	AssetIncomeHandler(final AssetDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case AssetDetailActivity.MSG_LOADED:
			// After the first load, the adapter already exists, so new items only need a refresh
			// notification.
			if(!activity.incomeFirstLoad)
			{
				if(activity.incomeAdapter!= null)
				{
					activity.incomeAdapter.notifyDataSetChanged();
				}
			}else{
				// The flag is cleared before the empty check, so an empty first result also counts
				// as loaded. Later tab switches then show the empty text instead of fetching
				// again.
				activity.incomeFirstLoad = false;
				if(activity.incomeItems != null && activity.incomeItems.size() > 0)
				{
					// 设置适配器
					activity.incomeAdapter = new AssetDetailAdapter(activity, activity, activity.incomeItems);
					activity.incomeList.setAdapter(activity.incomeAdapter);
					// The list is attached regardless of tab, but it is made visible only while
					// income is selected. Otherwise the outlay tab keeps the shared loading area.
					if(activity.incomeSelected)
					{
						//隐藏加载页面
						activity.loadingLayout.setVisibility(View.GONE);
						//显示收入列表
						activity.incomeList.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if(activity.incomeSelected)
					{
						activity.loadingBar.setVisibility(View.GONE);
						activity.loadingText.setText(R.string.txt_not_more);
					}
				}
			}
			// Puts the footer back from its loading state to the "more" message after every
			// successful reply.
			activity.incomeFooterMsg.setVisibility(View.VISIBLE);
			activity.incomeFooterLoading.setVisibility(View.GONE);
			
			
			// Once incomePage passes incomeTotalPages, no pages remain, so the whole footer is
			// hidden.
			if(activity.incomePage > activity.incomeTotalPages)
			{
				activity.incomeFooter.setVisibility(View.GONE);
			}
			
			break;

		case AssetDetailActivity.MSG_LOAD_FAILED:
			// A later page failed, so the items already shown stay. The footer is reset so the
			// user can tap "more" again.
			if(!activity.incomeFirstLoad)
			{
				activity.incomeFooterMsg.setVisibility(View.VISIBLE);
				activity.incomeFooterLoading.setVisibility(View.GONE);
				DialogUtils.showMessage(activity,R.string.txt_loading_fail);
			}
			else if(activity.incomeSelected){
				activity.loadingBar.setVisibility(View.GONE);
				activity.loadingText.setText(R.string.alert_server_busy);
			}
			break;
		}
	}

}
