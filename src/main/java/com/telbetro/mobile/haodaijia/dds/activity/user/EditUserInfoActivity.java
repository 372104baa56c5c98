/*
 * Lets the user change the account password through a form with old, new and confirm fields.
 * Pressing OK passes the three raw strings to ManagerUtil.changePassword together with an
 * EditPasswordHandler bound to this activity, which receives the outcome. No checking happens
 * here, so any empty or mismatched input is left to changePassword.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.AbstractBaseFrameActivity;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;

public class EditUserInfoActivity extends AbstractBaseFrameActivity implements
		View.OnClickListener {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button okButton;
	SharedPreferences preferences;
	/**
	 * Created during construction, so the outcome of changePassword is delivered on the UI thread.
	 */
	private Handler handler = new EditPasswordHandler(this);
	
	@Override
	protected final int getLayoutResId()
	{
		return R.layout.edit_userinfo;
	}

	@Override
	protected final int getTitleResId() 
	{
		return R.string.btn_title_updatepwd;
	}
	/**
	 * Marks the settings tab as the current one in the shared frame.
	 */
	@Override
	protected final void bindSettingButton(final ImageView v) {
		v.setBackgroundResource(R.drawable.setting_bg_2);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		oldPasswordInput = (EditText) this.findViewById(R.id.et_oldpwd);
		newPasswordInput = (EditText) this.findViewById(R.id.et_newpwd);
		confirmPasswordInput = (EditText) this.findViewById(R.id.et_new_repwd);
		okButton = (Button) this.findViewById(R.id.btn_to_Ok);
		okButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_to_Ok:
			// The text is read at the moment of the click, so the values sent are what the fields
			// hold then.
			ManagerUtil.changePassword(this, oldPasswordInput.getText()
					.toString(), newPasswordInput.getText().toString(),
					confirmPasswordInput.getText().toString(), handler);
			break;
		}
	}


}
