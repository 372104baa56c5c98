/*
 * Lists three help topics taken from string resources. Tapping position 0–2 opens
 * HelpContextActivity with dds_do_help_which set to 1–3. Any other position sends no extra, so
 * that screen shows its about page. The layout and title are supplied to the base frame through
 * overrides, and its phone button is hidden.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AbstractBaseFrameActivity implements AdapterView.OnItemClickListener {
	private ListView helpList;
	
	@Override
	protected final int getLayoutResId() {
		return R.layout.help;
	}
	@Override
	protected final int getTitleResId() {
		return R.string.title_help;
	}
	
	@Override
	protected final void bindPhoneButton(Button btn) {
		btn.setVisibility(View.GONE);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helpList = (ListView) findViewById(R.id.lv_help);
		StringListAdapter stringListAdp = new StringListAdapter(getHelpStringLists(), this);
		helpList.setAdapter(stringListAdp);
		helpList.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// An id of 0 means no topic; the extra is then omitted.
		int id = 0;
		Intent infoIntent = new Intent(HelpActivity.this,HelpContextActivity.class);
		//判断点击的是哪个
		switch (position) {
		case 0:
			id = 1;
			break;
		case 1:
			id = 2;
			break;
		case 2:
			id = 3;
			break;

		default:
			break;
		}
		if(id != 0){
			infoIntent.putExtra("dds_do_help_which", id);
		}
		startActivity(infoIntent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	/**
	 * The order must match the position mapping in onItemClick and the flag cases in
	 * HelpContextActivity.
	 */
	private List<String> getHelpStringLists(){
		List<String> lists = new ArrayList<String>();
		lists.add(getString(R.string.title_postion));
		lists.add(getString(R.string.btn_title_updatepwd));
		lists.add(getString(R.string.btn_title_flownet));
		return lists;
	}

}
