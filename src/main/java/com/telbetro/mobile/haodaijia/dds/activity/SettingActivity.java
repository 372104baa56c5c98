/*
 * Settings screen that lists five entries and opens one of them per tap. onCreate builds the
 * labels, three from resources and two as fixed text, and registers this activity as the item
 * listener. onItemClick maps the tapped position to an activity start. For the last entry it shows
 * a confirmation dialog, and the answer goes to SettingClearDataListener.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.user.EditUserInfoActivity;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 *
 */
public class SettingActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener {
	Context context;
	private ListView menuList;

	@Override
	protected final int getLayoutResId() {
		return R.layout.setting;
	}

	@Override
	protected final int getTitleResId() {
		return R.string.title_setting;
	}

	@Override
	protected final void bindSettingButton(ImageView settingButton) {
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is simply this activity.
		context = this;
		// Hides the quit button, so the list is the only way to act on this screen.
		findViewById(R.id.btn_quit).setVisibility(View.GONE);
		menuList = (ListView) findViewById(R.id.lv_setting);
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.btn_title_updatepwd));
		list.add("在线时长");
		list.add(getString(R.string.title_bind));
		list.add(getString(R.string.title_help));
		list.add("清除数据");
		menuList.setAdapter(new StringListAdapter(list, this));
		menuList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cases match the list order built in onCreate.
		switch (position) {
		// Adding or moving a list entry means moving these cases as well; for example, a new entry
		// at index 1 would push 在线时长 to case 2.
		case 0:
			startActivity(new Intent(this, EditUserInfoActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, OnlineTimeActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, BindDevicesActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, HelpActivity.class));
			break;
		case 4:
			// Nothing is cleared here; the dialog gets confirm and cancel labels, an empty third
			// label, and SettingClearDataListener to handle the answer.
			DialogUtils.showDialog(this, "要清除程序的数据吗？",
					"清除内容包括：所有缓存，设置，账户等信息。\n注意：此操作会永久清除程序的所有数据。", "确定",
					"取消", "", new SettingClearDataListener(this));
			break;
		// Positions beyond the five entries are ignored.
		default:
			break;
		}
	}
}
