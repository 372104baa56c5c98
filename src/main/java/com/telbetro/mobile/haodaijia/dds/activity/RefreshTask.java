/*
 * Runnable that calls refresh on the given NetFlowAvtivity, so a refresh can be posted or
 * scheduled.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

/**
 * 刷新流量统计
 */
final class RefreshTask implements Runnable {

	private final NetFlowAvtivity activity;

	RefreshTask(NetFlowAvtivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refresh();
	}

}
