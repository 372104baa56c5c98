/*
 * Shows either the about page or one help topic, chosen by the int extra dds_do_help_which. A
 * value of 0 or a missing extra loads the about layout. Values 1–3 load help_else with the
 * matching title and text. Any other nonzero value loads help_else with the layout's default text.
 * The layout is set before super.onCreate, and the back and phone buttons are looked up
 * afterwards, so both layouts must contain them.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;

public class HelpContextActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private Button phoneButton;
	private TextView titleView;
	private TextView contentView;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults to 0 (the about page) when there is no intent or no extra.
		int flag = 0;
		if(this.getIntent() != null){
			flag = getIntent().getIntExtra("dds_do_help_which", 0);
		}
		if(flag == 0){
			setContentView(R.layout.about);
			titleView = (TextView) findViewById(R.id.tv_title);
			titleView.setText(R.string.btn_title_about);
		}else{
			setContentView(R.layout.help_else);
			titleView = (TextView) findViewById(R.id.tv_title);
			contentView = (TextView) findViewById(R.id.tv_contxet);
			switch (flag) {
			case 1:
				titleView.setText(R.string.title_postion);
				contentView.setText(R.string.help_txt_postion);
				break;
			case 2:
				titleView.setText(R.string.btn_title_updatepwd);
				contentView.setText(R.string.help_txt_update);
				break;
			case 3:
				titleView.setText(R.string.btn_title_flownet);
				contentView.setText(R.string.help_txt_netflow);
				break;

			// Unknown nonzero flags leave the help_else title and content as the layout defines
			// them.
			default:
				break;
			}
			
		}
		super.onCreate(savedInstanceState);
		backButton = (Button) findViewById(R.id.btn_back);
		phoneButton = (Button) findViewById(R.id.btn_phone);
		backButton.setOnClickListener(this);
		// The phone button is hidden on every variant; only the back button is wired to onClick.
		phoneButton.setVisibility(View.GONE);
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
}
