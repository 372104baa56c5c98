/*
 * Rebinds the submit activity's order on the handler's thread after WaitMoneyLoadThread has filled
 * in the loaded values.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

final class WaitMoneyLoadedTask implements Runnable
{
    final WaitMoneyLoadThread thread;

    WaitMoneyLoadedTask(WaitMoneyLoadThread thread)
    {
	this.thread = thread;
    }

    @Override
    public final void run()
    {
	this.thread.activity.bindOrder();
    }
}
