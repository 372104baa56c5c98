/*
 * Adapts the static NoticeMainActivity.notices list to a list view, one row per notice with title,
 * publish time and HTML-rendered content. Rows are recycled through a NoticeViewHolder kept in
 * each view's tag. Each bind attaches a fresh NoticeItemClickListener carrying that row's
 * position.
 */
package com.telbetro.mobile.haodaijia.dds.activity.notice;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;

final class NoticeListAdapter extends BaseAdapter {
	final NoticeMainActivity activity;
	private LayoutInflater inflater;

	public NoticeListAdapter(final NoticeMainActivity activity, Context context) {
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// A null list counts as zero rows, so the view shows nothing instead of failing before
		// notices load.
		return (NoticeMainActivity.notices != null) ? NoticeMainActivity.notices.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return (NoticeMainActivity.notices != null) ? NoticeMainActivity.notices.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Scratch fields that each getView call overwrites; they hold only the row currently being
	 * bound.
	 */
	private NoticeViewHolder holder;
	private NoticeInfo notice;

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if its tag is our holder, so the three findViewById
		// lookups run once per inflated row.
		if ((convertView != null) && (convertView.getTag() instanceof NoticeViewHolder)) {
			holder = (NoticeViewHolder) convertView.getTag();
		} else {
			// With a null parent the row's layout params come from the inflated XML alone.
			convertView = inflater.inflate(R.layout.notice_item_layout, null);
			holder = new NoticeViewHolder(this);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_notice_content);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_notice_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_notice_time);
			holder.noticeLayout = convertView.findViewById(R.id.ll_notice);

			convertView.setTag(holder);
		}

		notice = NoticeMainActivity.notices.get(position);
		holder.titleView.setText(notice.getNoticeTitle());
		holder.timeView.setText(notice.getPublicTime());
		holder.contentView.setText(Html.fromHtml(notice.getNoticeContent()));

		// Read status 0 marks an unread notice: bold black title; any other value gives a plain
		// title in the gainsboro2 color.
		if (notice.getReadStatus() == 0) {
			holder.titleView.getPaint().setFakeBoldText(true);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.black));
		} else {
			holder.titleView.getPaint().setFakeBoldText(false);
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.gainsboro2));
		}

		// A new listener is set on every bind so a recycled row never keeps the position of the
		// notice it showed before.
		holder.noticeLayout.setOnClickListener(new NoticeItemClickListener(this, position));
		return convertView;
	}
}
