/*
 * Displays asset history rows in a list, where each row is a String array built by
 * AssetRechargeCallback or AssetWithdrawCallback: title, date, amount, type code, order id and
 * reason. getView inflates an item layout, or reuses a recycled one through its
 * AssetDetailViewHolder tag, and fills it from the row. The type code picks the amount colour and
 * the click behaviour: type "2" rows open the order detail, and every other row gets a no-op
 * listener.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

import java.util.List;

final class AssetDetailAdapter extends BaseAdapter {
	final AssetDetailActivity activity;
	List<String[]> rows;// 一行数据为一个String数组
	private LayoutInflater inflater;// 布局加载器
	private Context context;// 上下文
	/**
	 * Holds the row being bound and is overwritten on every getView call, so it only has meaning
	 * inside one call.
	 */
	private String[] currentRow;

	/**
	 * The list is kept by reference, so rows the callbacks append later show up after
	 * notifyDataSetChanged without building a new adapter.
	 */
	public AssetDetailAdapter(AssetDetailActivity assetDetailActivity, Context context, List rows) {
		activity = assetDetailActivity;
		this.rows = rows;
		// 创建Inflater
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/* 数据集的数量 */
	@Override
	public final int getCount() {
		return this.rows != null ? this.rows.size() : 0;
	}

	/* 指定数据对象 */
	@Override
	public final Object getItem(int position) {
		return this.rows != null ? this.rows.get(position) : null;
	}

	/* 指定数据ID 这里用行号代替 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/* 根据数据集构造View */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AssetDetailViewHolder holder;
		// A holder is created only when there is no view to recycle or its tag is not a holder;
		// otherwise the cached child views are reused and findViewById is skipped.
		if (convertView == null || !(convertView.getTag() instanceof AssetDetailViewHolder)) {
			holder = new AssetDetailViewHolder(this);
			convertView = inflater.inflate(R.layout.asset_detail_item, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.text1);
			holder.dateView = (TextView) convertView.findViewById(R.id.text2);
			holder.amountView = (TextView) convertView.findViewById(R.id.text3);
			holder.reasonView = (TextView) convertView.findViewById(R.id.text4);
			holder.moreIcon = (ImageView) convertView.findViewById(R.id.img_more);
			holder.clickArea = (RelativeLayout) convertView.findViewById(R.id.rl_item_click);
			convertView.setTag(holder);
		} else {
			holder = (AssetDetailViewHolder) convertView.getTag();
		}

		currentRow = rows.get(position);
		holder.titleView.setText(currentRow[0]);
		holder.dateView.setText(currentRow[1]);
		// The amount gets a ￥ prefix, so "50" shows as "￥50".
		holder.amountView.setText("￥" + currentRow[2]);
		// 判断是否有上缴原因字段
		if (currentRow.length == 6 && !DataUtils.isEmpty(currentRow[5])) {
			// The reason is shown only for six-element rows with a non-empty sixth entry;
			// otherwise the text is cleared so a recycled view does not keep an earlier row's
			// reason.
			holder.reasonView.setText(currentRow[5]);
			holder.reasonView.setVisibility(View.VISIBLE);
		} else {
			holder.reasonView.setText("");
		}

		// 根据类型设置金额颜色及点击行为
		if (currentRow[3].equals("2")) {// 订单提成
			// Both branches set the colour, the icon and the listener because a recycled view may
			// last have shown the other kind of row.
			holder.amountView.setTextColor(context.getResources().getColor(R.color.green));
			holder.moreIcon.setVisibility(View.VISIBLE);
			holder.clickArea.setOnClickListener(new AssetOrderClickListener(this, position));// 只有当是订单收入的时候才可以查看订单明细
		} else {// 其他类型
			holder.amountView.setTextColor(context.getResources().getColor(R.color.red));
			holder.moreIcon.setVisibility(View.INVISIBLE);
			// This no-op listener replaces any order listener left on a recycled view.
			holder.clickArea.setOnClickListener(new AssetEmptyClickListener(this));
		}
		return convertView;
	}
}
