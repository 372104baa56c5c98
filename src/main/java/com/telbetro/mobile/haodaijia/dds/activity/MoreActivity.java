/*
 * A menu list screen built on the shared setting layout, whose quit button is hidden. The list
 * gets two entries, traffic statistics and a manual update check, and a tap is routed by its
 * position in that list. Position 0 opens the traffic screen; position 1 calls AppUpdater with
 * true.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.StringListAdapter;
import com.telbetro.mobile.haodaijia.dds.util.update.AppUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多
 *
 */
public class MoreActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener{
	private ListView menuList;

	@Override
	protected final int getLayoutResId() {
		return R.layout.setting;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_more;
	}

	@Override
	protected final void bindMoreButton(ImageView moreButton) {
		moreButton.setBackgroundResource(R.drawable.more_bg_2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The setting layout's quit button has no use on this screen, so it is hidden.
		findViewById(R.id.btn_quit).setVisibility(View.GONE);
		menuList = (ListView) findViewById(R.id.lv_setting);
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.btn_title_flownet));
		list.add(getString(R.string.btn_title_do_update));
		menuList.setAdapter(new StringListAdapter(list, MoreActivity.this));
		menuList.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the list built in onCreate: 0 is traffic statistics, 1 is
		// the update check.
		switch (position) {
		case 0:
			Intent netFlow = new Intent(this, NetFlowAvtivity.class);
            startActivity(netFlow);
			break;
		case 1:
			AppUpdater.getInstance(MoreActivity.this).checkForUpdate(true);
			break;
		case 2:
			Intent help = new Intent(this, HelpContextActivity.class);
            startActivity(help);
			break;
		default:
			break;
		}
	}
}
