/*
 * Shows network traffic in two lists: this session's totals from NetworkStats' static counters,
 * and cumulative totals read from the default shared preferences. onCreate finds both lists and
 * posts refreshTask to the main-thread Handler 10 ms later. refresh rebuilds every row and sets
 * new adapters each time, and formatBytes turns byte counts into G, M, K or b text.
 */
package com.telbetro.mobile.haodaijia.dds.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.NetworkStats;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 流量统计（本次与累计）
 * 
 */
public class NetFlowAvtivity extends AbstractBaseFrameActivity {
	SharedPreferences prefs;

	/**
	 * Cumulative values loaded from preferences by refresh; totalBytes is their sum.
	 */
	Long totalBytes;
	Long savedTotalSend;
	Long savedTotalReceived;

	List<String[]> sessionRows;
	List<String[]> totalRows;

	ListView sessionList;
	ListView totalList;

	@Override
	protected final int getLayoutResId() {
		return R.layout.netflow;
	}

	@Override
	protected final void bindSettingButton(ImageView settingButton) {
		settingButton.setBackgroundResource(R.drawable.setting_bg_2);
	}

	@Override
	protected final int getTitleResId() {
		return R.string.btn_title_flownet;
	}

	@Override
	protected final void bindPhoneButton(Button phoneButton) {
		phoneButton.setVisibility(View.GONE);
	}

	/**
	 * Created during field initialisation on the UI thread, so posted tasks run on the main
	 * looper.
	 */
	Handler handler = new Handler();
	Runnable refreshTask = new RefreshTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		sessionList = (ListView) findViewById(R.id.lv_setting);
		totalList = (ListView) findViewById(R.id.lv_neting);

		// Defers the first fill by 10 ms instead of running it inside onCreate.
		handler.postDelayed(refreshTask, 10L);
	}

	/**
	 * 读取流量数据并刷新列表
	 */
	void refresh() {
		// Missing keys read as 0, so a first run shows 0 b for every cumulative row.
		savedTotalReceived = prefs.getLong("savedTotalReceivedData", 0L);
		savedTotalSend = prefs.getLong("savedTotalSendData", 0L);
		// Both values are unboxed, added as long, and boxed again into totalBytes.
		totalBytes = savedTotalReceived + savedTotalSend;

		sessionRows = new ArrayList<String[]>();
		sessionRows.add(new String[] { getString(R.string.title_benci_uesed),
				formatBytes(NetworkStats.todayTotalData) });
		sessionRows.add(new String[] { getString(R.string.title_benci_recive),
				formatBytes(NetworkStats.todayReceivedData) });
		sessionRows.add(new String[] { getString(R.string.title_benci_send),
				formatBytes(NetworkStats.todaySendData) });

		totalRows = new ArrayList<String[]>();
		totalRows.add(new String[] { getString(R.string.title_zong_uesed), formatBytes(totalBytes) });
		totalRows.add(new String[] { getString(R.string.title_zong_recive), formatBytes(savedTotalReceived) });
		totalRows.add(new String[] { getString(R.string.title_zong_send), formatBytes(savedTotalSend) });

		// Fresh adapters are set on each refresh, replacing the old row lists entirely.
		sessionList.setAdapter(new FlowListAdapter(this, this, sessionRows));
		totalList.setAdapter(new FlowListAdapter(this, this, totalRows));
	}

	/**
	 * Thresholds are strict, so exactly 1024 bytes prints "1024 b". Example: 1536 > 1024 gives
	 * 1536 / 1024 = 1.5, formatted "##0.00" as "1.50 K". 3221225472 gives "3.00 G". Division is
	 * done in float.
	 */
	private static String formatBytes(Long bytes) {
		if (bytes > 1024 * 1024 * 1024) {
			DecimalFormat df = new DecimalFormat("##0.00");
			return new StringBuilder(
					String.valueOf(df.format((bytes / 1024.0f) / 1024.0f / 1024.0f)))
					.append(" G").toString();
		} else if (bytes > 1024 * 1024) {
			DecimalFormat df = new DecimalFormat("##0.00");
			return new StringBuilder(
					String.valueOf(df.format((bytes / 1024.0f) / 1024.0f)))
					.append(" M").toString();
		} else if (bytes > 1024) {
			DecimalFormat df = new DecimalFormat("##0.00");
			return new StringBuilder(String.valueOf(df.format(bytes / 1024.0f)))
					.append(" K").toString();
		} else {
			return bytes + " b";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes this screen directly.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
