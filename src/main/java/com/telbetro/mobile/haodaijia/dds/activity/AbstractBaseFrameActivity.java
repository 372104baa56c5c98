/*
 * Abstract frame for pages that share a title bar and a bottom row of navigation icons. Subclasses
 * supply a layout and a title string through the two abstract getters. onCreate sets the layout,
 * lets BaseActivity look up its own views, finds the frame views and then calls setupFrame to
 * attach the listeners. The order, settings, account and more icons each open a fixed activity
 * through protected hooks that subclasses can override, while the back button and the position
 * icon are bound directly.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderMainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.user.AccountActivity;

/**
 * 基本Activity
 * 
 */
public abstract class AbstractBaseFrameActivity extends BaseActivity {

	private TextView titleView;
	private Button backBtn, phoneBtn;
	private ImageView positionView;
	private ImageView settingView;
	private ImageView orderView;
	private ImageView accountView;
	private ImageView moreView;

	/**
	 * Simple class name with the package stripped, e.g. "BindDevicesActivity" from
	 * "com.telbetro.mobile.haodaijia.dds.activity.BindDevicesActivity".
	 */
	public final String pageName = this.getClass().getName()
			.substring(this.getClass().getName().lastIndexOf('.') + 1);

	/**
	 * The layout must contain every view id looked up in onCreate here and in BaseActivity; a
	 * missing id gives a null view and the listener or setText call on it fails.
	 */
	protected abstract int getLayoutResId();

	protected abstract int getTitleResId();

	/**
	 * Hook for subclasses; the default click listener is created with this activity.
	 */
	protected void bindPhoneButton(Button phoneButton) {
		phoneButton.setOnClickListener(new CallCompanyClickListener(this));
	}

	protected void bindSettingButton(ImageView settingView) {
		openActivityOnClick(settingView, SettingActivity.class);
	}

	protected void bindOrderButton(ImageView orderView) {
		openActivityOnClick(orderView, OrderMainActivity.class);
	}

	protected void bindAccountButton(ImageView accountView) {
		openActivityOnClick(accountView, AccountActivity.class);
	}

	protected void bindMoreButton(ImageView moreView) {
		openActivityOnClick(moreView, MoreActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate because BaseActivity.onCreate looks up the network tip views
		// and calls setOnClickListener on the close button, which needs this layout to be in place
		// already.
		setContentView(getLayoutResId());
		super.onCreate(savedInstanceState);
		titleView = (TextView) findViewById(R.id.tv_title);
		backBtn = (Button) findViewById(R.id.btn_back);
		phoneBtn = (Button) findViewById(R.id.btn_phone);
		orderView = (ImageView) findViewById(R.id.iv_order);
		positionView = (ImageView) findViewById(R.id.iv_postion);
		settingView = (ImageView) findViewById(R.id.iv_setting);
		accountView = (ImageView) findViewById(R.id.iv_account);
		moreView = (ImageView) findViewById(R.id.iv_more);
		// The id is passed to the resource overload of setText, so getTitleResId must return a
		// string resource.
		titleView.setText(getTitleResId());
		setupFrame();
	}

	/**
	 * Binds the frame's buttons; subclasses may call it again after their own setup.
	 */
	protected final void setupFrame() {
		// The visible back button closes the page, while the phone button gets the overridable
		// phone binding.
		backBtn.setOnClickListener(new FinishClickListener(this));
		// Subclasses change what the phone button does by overriding bindPhoneButton.
		bindPhoneButton(phoneBtn);
		bindOrderButton(orderView);
		bindAccountButton(accountView);
		// Unlike the other icons, the position icon has no overridable hook, so subclasses cannot
		// change it.
		positionView.setOnClickListener(new OpenDriverMapClickListener(this, this));
		bindSettingButton(settingView);
		bindMoreButton(moreView);
	}

	/**
	 * Shared by the four default navigation hooks, so all of them open their target in the same
	 * way.
	 */
	private void openActivityOnClick(View v, final Class targetClass) {
		v.setOnClickListener(new StartActivityClickListener(this, this, targetClass));
	}
}
