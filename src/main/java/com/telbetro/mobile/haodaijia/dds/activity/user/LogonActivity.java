/*
 * Signs the user in. A stored remember-password setting fills the fields and logs in at once;
 * otherwise intent extras pre-fill them. login checks that both fields are non-empty before
 * calling ManagerUtil.login with loginHandler. On success, onLoginSucceeded finishes any
 * registered EntranceActivity, stores notices returned by the server in the application, opens
 * MainActivity and closes this screen. Failures are reported through showLoginFailedDialog.
 */
package com.telbetro.mobile.haodaijia.dds.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.content.SharedPreferences;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.activity.EntranceActivity;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.notice.request.NoticeApi;
import com.telbetro.mobile.haodaijia.dds.pojo.NoticeInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LogonActivity extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private Button logonButton;
	EditText userNameInput; // 用户名输入框
	EditText passwordInput;
	CheckBox saveCheck;
	String userName;
	String password;
	List<NoticeInfo> notices;
	private final String TAG = "LogonActivity";

	private Handler loginHandler = new LogonHandler(this);
	/**
	 * autoLoginHandler is package-visible for use outside this class. loginHandler receives the
	 * result of the login call.
	 */
	Handler autoLoginHandler=new LogonDispatchHandler(this);
	
    /**
     * Static, so it holds the entrance screen across instances until a successful login finishes
     * it and sets it back to null.
     */
    static EntranceActivity entranceActivity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);
		backButton = (Button) this.findViewById(R.id.btn_back);
		logonButton = (Button) this.findViewById(R.id.btn_logon);
		userNameInput = (EditText) this.findViewById(R.id.et_uname);
		passwordInput = (EditText) this.findViewById(R.id.et_pwd);
		saveCheck = (CheckBox) this.findViewById(R.id.ck_sava_userinfo);

		backButton.setOnClickListener(this);
		logonButton.setOnClickListener(this);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		
		// Saved credentials are used only when this flag is true. The stored name and password are
		// then filled in.
		boolean savePassword = prefs.getBoolean("key_is_sava_pwd",
				false);
		//是否记住密码
		if (savePassword) 
		{
			saveCheck.setChecked(savePassword);
			String sava_uname = prefs.getString("key_sava_uname", "");
			String sava_upwd = prefs.getString("key_sava_upwd", "");
			userNameInput.setText(sava_uname);
			passwordInput.setText(sava_upwd);
			// Auto-login starts before the editor listeners and input mode are set. A failure in
			// validation still shows its message.
			login();
		} else {
			// Without a saved password, the fields are pre-filled only from non-empty extras. A
			// missing or empty extra leaves the field as it is.
			String sava_uname = getIntent().getStringExtra(
					"key_sava_uname");
			String sava_upwd = getIntent().getStringExtra(
					"key_sava_upwd");
			if (!DataUtils.isEmpty(sava_uname)) {
				userNameInput.setText(sava_uname);
			}
			if (!DataUtils.isEmpty(sava_upwd)) {
				passwordInput.setText(sava_upwd);
			}
		}
		
		userNameInput.setOnEditorActionListener(new LoginNameEditorListener(this));
		passwordInput.setOnEditorActionListener(new LoginEditorListener(this));
		// Keeps the keyboard hidden on entry and resizes the window when it appears, so the
		// buttons stay reachable.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * 登陆
	 */
	final void login() 
	{
		// The user name is trimmed, but the password is used exactly as typed. A password of
		// spaces therefore passes the empty check.
		userName = userNameInput.getText().toString();
		userName = DataUtils.trim(userName);
	
		// The null check covers any null result from DataUtils.trim.
		if (userName==null||userName.length()==0) 
		{
			userNameInput.requestFocus();
			DialogUtils.showMessage(this, R.string.alert_login_no_value_login_name);
		} 
		else 
		{
			password = passwordInput.getText().toString();
			if (password.length()==0) 
			{
				passwordInput.requestFocus();
				DialogUtils.showMessage(this, R.string.alert_login_no_value_login_password);
			} 
			else 
			{
				// Both fields are non-empty at this point. The outcome reaches loginHandler.
				ManagerUtil.login(this, userName, password, loginHandler, true);
			}
		}
		
	}

	/**
	 * Called from outside so that a successful login can close the entrance screen behind it.
	 */
	public static void setEntranceActivity(EntranceActivity _entranceActivity) {
		entranceActivity=_entranceActivity;
	}

	static void showLoginFailedDialog(LogonActivity activity, int messageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title_failed_to_login);
		builder.setMessage(messageId);
		// The dialog's only button is handled by LogonDialogClickListener for this activity.
		builder.setNegativeButton(R.string.alert_ok, new LogonDialogClickListener(activity));
		builder.create().show();
	}

	/**
	 * 登陆成功：保存返回的公告并进入主界面
	 */
	static void onLoginSucceeded(LogonActivity activity, Message message) {
		// Dismisses any progress dialog shown during login before leaving the screen.
		if (activity.getProgressDialog() != null) {
			activity.getProgressDialog().dismiss();
		}
		if (entranceActivity != null) {
			entranceActivity.finish();
			entranceActivity = null;
		}
		// The notice payload is optional. When present, message.obj must be a JSONObject, or the
		// cast throws.
		if (!DataUtils.isEmpty(message) && !DataUtils.isEmpty(message.obj)) {
			activity.notices = new ArrayList<NoticeInfo>();
			JSONObject result = (JSONObject) message.obj;
			activity.notices.addAll(NoticeApi.parseNotices(result, new Gson()));
		}
		Intent intent = new Intent(activity, MainActivity.class);
		// The application's notice list is replaced, not merged, and flagged as new only when at
		// least one notice came back. MainActivity learns of it through the "BUNDLE_FORMLOGIN"
		// extra.
		if (activity.notices != null && activity.notices.size() > 0) {
			intent.putExtra("BUNDLE_FORMLOGIN", true);
			activity.app.getNotices().clear();
			activity.app.getNotices().addAll(activity.notices);
			activity.app.setHasNewNotices(true);
		}
		// This screen finishes after starting MainActivity, so back from the main screen does not
		// return to login.
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_logon:
			login();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = true;
			// Back always finishes this screen and consumes the key. Every other key goes to the
			// default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				ret = true;
			} else {
				ret = super.onKeyDown(keyCode, event);
			}
			return ret;
	}

}
