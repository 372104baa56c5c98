package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.widget.TextView;

/**
 * Views of one history row, kept as the row's tag by OrderHistoryAdapter.
 */
final class OrderRowHolder {
	/**
	 * Looked up once when the row is inflated, so recycled rows skip findViewById.
	 */
	TextView startName;
	TextView endName;
	TextView realMoney;
	TextView taskStatus;
	TextView orderPicture;
}
