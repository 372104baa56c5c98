/*
 * On a background thread, loads saved fare values for the current order from a comma-separated
 * file in the app's data directory and copies them into the order. It then posts
 * WaitMoneyLoadedTask to rebind the screen.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

final class WaitMoneyLoadThread extends Thread
{
    final OrderSubmitActivity activity;

    WaitMoneyLoadThread(OrderSubmitActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public final void run()
    {
	// The file is named after the order id; for example, id 123 reads 123_p.txt under the data
	// directory.
	String fileName = new StringBuilder(String.valueOf(this.activity.orderInfo.getOrderId())).append("_p.txt").toString();
	String content = FileUtil.readFile(new StringBuilder(String.valueOf(PathUtil.getDataDir(this.activity))).append(fileName).toString());
	// An empty or missing read leaves the order as it is and posts nothing.
	if (!DataUtils.isEmpty(content))
	{
	    // comma separated: wait money, real money, wait time, map distance, card money
	    String[] values = content.split(",", -1);
	    // The -1 limit keeps trailing empty fields, so "5,20,3,," still yields five entries. Fewer
	    // than five fields throws ArrayIndexOutOfBoundsException on this thread.
	    this.activity.orderInfo.setWaitMoney(values[0]);
	    this.activity.orderInfo.setPhoneWaitMoney(values[0]);
	    this.activity.orderInfo.setPhoneRealMoney(values[1]);
	    this.activity.orderInfo.setPhoneWaitTime(values[2]);
	    // An empty distance field becomes 0.
	    this.activity.orderInfo.setDisByMap(!DataUtils.isEmpty(values[3]) ? Integer.parseInt(values[3]) : 0);
	    this.activity.orderInfo.setPhoneCardMoney(values[4]);
	    this.activity.handler.post(new WaitMoneyLoadedTask(this));
	}
    }
}
