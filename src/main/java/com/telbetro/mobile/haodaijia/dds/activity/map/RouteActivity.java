/*
 * Route search screen: the user enters or picks a start and an end, chooses transit, driving or
 * walking, and searches. searchRoute reuses cached POIs when their names still match the text,
 * builds one from the current location for the "我的位置" prefix, and otherwise starts an asynchronous
 * POI search whose answer arrives in onGetPoiResult. POI lists pass through the RouteHandler to
 * showPoiList, which uses a single hit or opens a chooser. A found route is stored statically on
 * DriverMapActivity and the screen finishes with result code 101, 102 or 103 plus the start and
 * end names.
 */
package com.telbetro.mobile.haodaijia.dds.activity.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.map.MapHelper;
import com.telbetro.mobile.haodaijia.dds.location.CurrentLocationOverlay;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.OrderNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RouteActivity extends Activity implements View.OnClickListener,MKSearchListener {
	
	/**
	 * Trimmed start text, refreshed from the edit field by searchRoute and by the swap button.
	 */
	String startText;
	
	String endText;
	
	private LinearLayout shadowLayout; 
	
	private LinearLayout showLayout;
	
	private Button transitModeButton;
	
	private Button drivingModeButton;
	
	private Button walkModeButton;
	
	EditText startEdit;
	
	EditText endEdit;
	
	/**
	 * Shared MapHelper instance, used for POI searches and for starting and stopping the map
	 * manager.
	 */
	MapHelper routeSearchManager;
	
	ProgressDialog progressDialog;
	
	/**
	 * Resolved start place; searchRoute skips the start search only when its name equals the start
	 * text and its point is set.
	 */
	MKPoiInfo startPoi;
	
	/**
	 * Resolved end place, checked the same way as startPoi.
	 */
	MKPoiInfo endPoi;
	
	/**
	 * Scratch slot used while swapping startPoi and endPoi.
	 */
	private MKPoiInfo swapPoi;
	
	private String routeStartName;
	
	private String routeEndName;
	
	/**
	 * Point parsed from the start_coordinate extra and also set as startPoi's point.
	 */
	private GeoPoint startPoint;
	
	private GeoPoint endPoint;
	
	/**
	 * Order from the route_search_order extra; when it is null or has no target address, the point
	 * chooser offers two options instead of three.
	 */
	OrderInfo orderInfo;
	
	
	static final int MSG_SHOW_POI_LIST = 1011;
	
	static final int MSG_START_RESOLVED = 1012;
	
	static final int MSG_END_RESOLVED = 1013;
	
	private final int STATE_IDLE = 0;
	
	private final int STATE_LOADING = 1;
	
	private final int STATE_DONE = 2;
	
	/**
	 * Tells showPoiList and onGetPoiResult whether the pending POI search is for the start or the
	 * end.
	 */
	static final int TYPE_START = 1021;
	
	static final int TYPE_END = 1022;
	
	int searchType = TYPE_START;
	
	/**
	 * Route mode: 9001 transit, 9002 driving, 9003 walking, as the mode buttons and onCreate pair
	 * them; walking is the default.
	 */
	int routeMode = 9003;
	
	/**
	 * Receives the message codes above; POI lists and resolved sides are routed through it instead
	 * of being handled inline.
	 */
	Handler handler = new RouteHandler(this);
	
	/**
	 * Validates both fields, then resolves the start and the end in turn; a start that needs a POI
	 * search returns early, and that search answers through onGetPoiResult.
	 */
	final void searchRoute() {
		// Both texts are trimmed, so surrounding spaces never affect the prefix test or the name
		// comparison.
		startText = DataUtils.trim(startEdit.getText().toString());
		endText = DataUtils.trim(endEdit.getText().toString());
		// 检查输入
		if (DataUtils.isEmpty(startText)) {
			// An empty start is reported and focused first; the end is only checked once the start
			// is present.
			DialogUtils.showMessage(this, "请输入起点");
			startEdit.requestFocus();
			return;
		} else {
			if (DataUtils.isEmpty(endText)) {
				DialogUtils.showMessage(this, "请输入终点");
				endEdit.requestFocus();
				return;
			}
		}

		// Re-resolve the start when there is no cached POI, the text has the location prefix, the
		// text no longer matches the cached name, or the cached POI has no point. The null test
		// comes first, so startPoi.name is never read on null. Example: text "A" with cached name
		// "A" and a point skips ahead; changing the text to "B" starts a search.
		if ((startPoi == null || startText.startsWith("我的位置")
				|| (!startText.startsWith("我的位置") && !startText
						.equals(startPoi.name))) || startPoi.pt == null) {
			// 搜索出发地
			if (startText.startsWith("我的位置")) {
				// The location prefix never searches; it builds a fresh POI from the current
				// location each time, so an old point is not reused.
				startPoi = new MKPoiInfo();
				startPoi.name = startText;
				startPoi.pt = CurrentLocationOverlay.getLocation();
			} else {
				searchType = TYPE_START;
				// The search is asynchronous, so the end is not looked at in this call.
				routeSearchManager.searchPoi(startText, this, progressDialog);
				return;
			}
		}
		// 搜索目的地
		if ((endPoi == null
				|| endText.startsWith("我的位置")
				|| (!endText.startsWith("我的位置") && !endText
						.equals(endPoi.name))) || endPoi.pt == null) {
			// The end uses the same re-resolve test. The location prefix fills endPoi now and
			// sends MSG_END_RESOLVED; any other end needing resolution sends MSG_START_RESOLVED
			// instead, since only the start is settled at that point.
			if (endText.startsWith("我的位置")) {
				endPoi = new MKPoiInfo();
				endPoi.name = endText;
				endPoi.pt = CurrentLocationOverlay.getLocation();
				handler.sendEmptyMessage(MSG_END_RESOLVED);
			} else {
				handler.sendEmptyMessage(MSG_START_RESOLVED);
			}
		} else {
			// Both cached POIs still match their texts, so only the end-resolved message is sent.
			handler.sendEmptyMessage(MSG_END_RESOLVED);
		}
	}
	
	/**
	 * Lets other classes in the package mark the next POI result as belonging to the end.
	 */
	void setSearchTypeEnd() {
		searchType = TYPE_END;
	}
	
	/**
	 * The null check covers calls made before onCreate has created the dialog.
	 */
	void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	// 只有一个结果时直接使用，否则弹出列表供选择
	void showPoiList(Object result) {
		// Unchecked cast: callers must pass a List of MKPoiInfo, as onGetPoiResult does with
		// getAllPoi.
		List<MKPoiInfo> poiList = (List<MKPoiInfo>) result;
		// Any size other than one, zero included, opens a chooser; exactly one result is taken
		// without asking.
		if (poiList.size() != 1) {
			String pointName;
			if (searchType == TYPE_START) {
				pointName = "起点";
			} else {
				pointName = "终点";
			}
			ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
			// shown gets exactly the entries that get a row, in row order, so the list handed to
			// PoiChoiceListener lines up with the adapter rows.
			List<MKPoiInfo> shown = new ArrayList<MKPoiInfo>();
			// The title fills the tip_looking_for format with the start or end word.
			String title = String.format(getResources().getString(R.string.tip_looking_for), pointName);
			for (int index = 0; index < poiList.size(); index++) {
				// Entries that are null, have blank text, or have a blank name are left out of the
				// dialog and of the list the click listener picks from.
				if (poiList.get(index) != null && !poiList.get(index).toString().trim().equals("")
						&& !DataUtils.isEmpty(DataUtils.trim(poiList.get(index).name))) {
					HashMap<String, String> item = new HashMap<String, String>();
					item.put("title", poiList.get(index).name);
					item.put("description", poiList.get(index).address);
					items.add(item);
					shown.add(poiList.get(index));
				}
			}
			// The row layout depends on whether the start_poi string resource equals the chosen
			// word.
			int layout = getResources().getString(R.string.start_poi).equals(pointName) ? R.layout.dialog_header
					: R.layout.dialog_header_endpoint;
			SimpleAdapter adapter = new SimpleAdapter(this, items, layout, new String[]{"title", "description"},
					new int[]{R.id.title000, R.id.description});
			PoiChoiceListener itemListener = new PoiChoiceListener(this, shown);
			// Only the cancel button gets a label; the other button slot is passed as null.
			DialogUtils.showListDialog(this, title, adapter, null,
					getResources().getString(R.string.button_text_cancel), null, itemListener, new DialogDismissCallback());
			return;
		}
		// Single hit: store it on the side being searched and tell the handler that side is
		// resolved.
		if (searchType == TYPE_START) {
			startPoi = poiList.get(0);
			handler.sendEmptyMessage(MSG_START_RESOLVED);
		} else {
			endPoi = poiList.get(0);
			handler.sendEmptyMessage(MSG_END_RESOLVED);
		}
	}

	/**
	 * Offers point sources for the side already recorded in searchType; LocationChoiceCallback
	 * receives the pick.
	 */
	private void showPointChooser(String title) {
		 LocationChoiceCallback listener=new LocationChoiceCallback(this);
		String[] options=new String[]{"我的位置","预约出发地","目的地"};
		String[] noTargetOptions=new String[]{"我的位置","预约出发地"};
		// Example: a null order gives the two-item list; an order with a target address adds "目的地"
		// as a third item.
		String[] items= orderInfo == null || DataUtils.isEmpty(orderInfo.getTargetAddress())?noTargetOptions:options;
		DialogUtils.showItemDialog(this, title, items, getResources().getString(R.string.alert_cancel),  listener);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the texts and the cached POIs together, so each POI keeps the name it was resolved
		// for and searchRoute does not search again.
		case R.id.ll_change:
			startText = DataUtils.trim(startEdit.getText().toString());
			endText = DataUtils.trim(endEdit.getText().toString());
			startEdit.setText(endText);
			endEdit.setText(startText);
			swapPoi = startPoi;
			startPoi = endPoi;
			endPoi = swapPoi;
			break;
		case R.id.btn_start_more:
			// searchType records which side the chooser was opened for.
			searchType = TYPE_START;
			showPointChooser("选择起点");
			break;
		case R.id.btn_end_more:
			searchType = TYPE_END;
			showPointChooser("选择终点");
			break;
		case R.id.ll_search:
			searchRoute();
			break;
		case R.id.btn_mode_transit:
			// Each mode button does nothing when already selected; otherwise it sets routeMode,
			// highlights itself and resets the other two to their selectors.
			if(9001 !=routeMode){
				routeMode = 9001;
				transitModeButton.setBackgroundResource(R.drawable.mode_transit_on);
				drivingModeButton.setBackgroundResource(R.drawable.mode_driving_selector);
				walkModeButton.setBackgroundResource(R.drawable.mode_walk_selector);
			}
			break;
		case R.id.btn_mode_driving:
			if(9002 !=routeMode){
				routeMode = 9002;
				transitModeButton.setBackgroundResource(R.drawable.mode_transit_selector);
				drivingModeButton.setBackgroundResource(R.drawable.mode_driving_on_no_arrow);
				walkModeButton.setBackgroundResource(R.drawable.mode_walk_selector);
			}
			break;
		case R.id.btn_mode_walk:
			if(9003 !=routeMode){
				routeMode = 9003;
				transitModeButton.setBackgroundResource(R.drawable.mode_transit_selector);
				drivingModeButton.setBackgroundResource(R.drawable.mode_driving_selector);
				walkModeButton.setBackgroundResource(R.drawable.mode_walk_on);
			}
			break;
		default:
			break;
		}
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.map_route_search);
		super.onCreate(savedInstanceState);
		shadowLayout = (LinearLayout) findViewById(R.id.ll_shadow);
		showLayout = (LinearLayout) findViewById(R.id.ll_show);
		
		transitModeButton = (Button)findViewById(R.id.btn_mode_transit);
		drivingModeButton = (Button)findViewById(R.id.btn_mode_driving);
		walkModeButton = (Button)findViewById(R.id.btn_mode_walk);
		
		startEdit = (EditText)findViewById(R.id.ed_start);
		endEdit = (EditText)findViewById(R.id.ed_end);
		
		// The panel scales in and keeps its end state through fill-after; the shadow fades in
		// separately.
		Animation settingsAnim = AnimationUtils.loadAnimation(RouteActivity.this, R.anim.scale);//添加动画效果
		settingsAnim.setFillAfter(true);
		showLayout.setAnimation(settingsAnim);
		
		Animation fadeAnim = AnimationUtils.loadAnimation(RouteActivity.this, R.anim.alpha_route);
		shadowLayout.setAnimation(fadeAnim);
		
		findViewById(R.id.btn_start_more).setOnClickListener(this);
		findViewById(R.id.btn_end_more).setOnClickListener(this);
		findViewById(R.id.ll_change).setOnClickListener(this);
		findViewById(R.id.ll_search).setOnClickListener(this);
		
		transitModeButton.setOnClickListener(this);
		drivingModeButton.setOnClickListener(this);
		walkModeButton.setOnClickListener(this);
		
		// The map manager is started here and again in onResume, and stopped in onPause.
		routeSearchManager = MapHelper.getInstance();
		routeSearchManager.getMapManager().start();

		if(getIntent() != null){
			// Extras prefill both fields and seed startPoi and endPoi with the same names, so
			// unchanged text counts as already matched in searchRoute.
			orderInfo=(OrderInfo)getIntent().getSerializableExtra("route_search_order");
				routeStartName=getIntent().getStringExtra("route_start");
				routeEndName=getIntent().getStringExtra("route_end");
				String startCoordinate = getIntent().getStringExtra("start_coordinate");
				String endCoordinate = getIntent().getStringExtra("end_coordinate");
				startEdit.setText(routeStartName);
				endEdit.setText(routeEndName);
				startPoi = new MKPoiInfo();
				startPoi.name = routeStartName;
				endPoi = new MKPoiInfo();
				endPoi.name = routeEndName;
				// Coordinates come as two comma-separated decimals, each scaled by 1E6 and
				// truncated to int. Example: "39.5,116.25" gives GeoPoint(39500000, 116250000).
				// Without a coordinate the POI has no point, so searchRoute searches for it by
				// name.
				if(!DataUtils.isEmpty(startCoordinate)){
				String[] sc = startCoordinate.split(",");
				startPoint = new GeoPoint((int) (Double.parseDouble(sc[0]) * 1E6),
						(int) (Double.parseDouble(sc[1]) * 1E6));
				startPoi.pt = startPoint;
				}
				if(!DataUtils.isEmpty(endCoordinate)){
				String[] ec = endCoordinate.split(",");
				endPoint = new GeoPoint((int) (Double.parseDouble(ec[0]) * 1E6),
						(int) (Double.parseDouble(ec[1]) * 1E6));
				endPoi.pt = endPoint;
				}
				// A missing extra defaults to 9003; the switch then paints the buttons to match,
				// and any other value leaves the layout's own backgrounds.
				routeMode = getIntent().getIntExtra("route_init_mode", 9003);
				switch(routeMode){
				case 9001:{
					transitModeButton.setBackgroundResource(R.drawable.mode_transit_on);
					drivingModeButton.setBackgroundResource(R.drawable.mode_driving_selector);
					walkModeButton.setBackgroundResource(R.drawable.mode_walk_selector);
					break;
				}
				case 9002:{
					transitModeButton.setBackgroundResource(R.drawable.mode_transit_selector);
					drivingModeButton.setBackgroundResource(R.drawable.mode_driving_on_no_arrow);
					walkModeButton.setBackgroundResource(R.drawable.mode_walk_selector);
					break;
				}
				case 9003:{
					transitModeButton.setBackgroundResource(R.drawable.mode_transit_selector);
					drivingModeButton.setBackgroundResource(R.drawable.mode_driving_selector);
					walkModeButton.setBackgroundResource(R.drawable.mode_walk_on);
					break;
				}
				}
				
		}
		// Created last; it is handed to searchPoi and cancelled by each search result callback.
		progressDialog = DialogUtils.createProgressDialog(this,
				getString(R.string.progress_title_wait_please), "正在请求服务器。", false);
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Stops the map manager while the screen is paused and calls notifyRunning; onResume
		// restarts the manager and calls clearRunningState.
		if (routeSearchManager.getMapManager() != null) {
			routeSearchManager.getMapManager().stop();
		}
		OrderNotifier.getInstance(this).notifyRunning();
		super.onPause();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		if (routeSearchManager.getMapManager() != null) {
			routeSearchManager.getMapManager().start();
		}
		OrderNotifier.getInstance(this).clearRunningState();
		super.onResume();
	}

	
	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
		// 如果有进度条，释放
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// A nonzero error or null result shows a message and keeps the screen open for another
		// try; success stores the route statically on DriverMapActivity and returns code 101 with
		// the start and end names.
		if (iError != 0 || result == null) {
			DialogUtils.showMessage(this, "未找到路线信息，请重新查询");
		}else {
			DriverMapActivity.setDrivingResult(result);
			Intent drivingData = new Intent();
			drivingData.putExtra("route_title_start", startPoi.name);
			drivingData.putExtra("route_title_end",endPoi.name);
			this.setResult(101, drivingData);
			// 退出本页面
			this.finish();
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		// 如果有进度条，释放
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// On error the focus runnable for the side being searched is posted rather than run
		// inline, so it runs after this callback returns.
		if (iError != 0 ) {
			if (searchType == TYPE_START) {
				DialogUtils.showMessage(this, "未找到出发地信息");
				handler.post(new StartFieldFocusRunnable(this));
			} else {
				DialogUtils.showMessage(this, "未找到目的地信息");
				handler.post(new EndFieldFocusRunnable(this));
			}
			return;
		}
		// Only type 11 is treated as a POI list: a non-empty list goes to showPoiList through
		// MSG_SHOW_POI_LIST, while a null or empty one reports that side as not found. Any other
		// type only shows a generic message.
		if (11 == type) {
			// 地址列表
			if (result != null && result.getAllPoi() != null && result.getAllPoi().size() > 0) {
				Message msg = new Message();
				msg.what = MSG_SHOW_POI_LIST;
				msg.obj = result.getAllPoi();
				handler.sendMessage(msg);
			}else{
				if (searchType == TYPE_START) {
					DialogUtils.showMessage(this, "未找到出发地信息");
					handler.post(new StartFieldSelectRunnable(this));
				} else {
					DialogUtils.showMessage(this, "未找到目的地信息");
					handler.post(new EndFieldSelectRunnable(this));
				}
				
			}
		} else {
			DialogUtils.showMessage(this, "未找到地址信息，请重新查询");
		}
	}

	@Override
	public void onGetRGCShareUrlResult(String arg0, int arg1) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
		// 如果有进度条，释放
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// Same handling as the driving result, with result code 102.
		if (iError != 0 || result == null) {
			DialogUtils.showMessage(this, "未找到路线信息，请重新查询");
		} else {
			DriverMapActivity.setTransitResult(result);
			Intent transitData = new Intent();
			transitData.putExtra("route_title_start", startPoi.name);
			transitData.putExtra("route_title_end",endPoi.name);
			this.setResult(102, transitData);
			// 退出本页面
			this.finish();
		}
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// Same handling as the other route results, with result code 103.
		if (iError != 0 || result == null) {
			DialogUtils.showMessage(this, "未找到路线信息，请重新查询");
		} else {
			DriverMapActivity.setWalkingResult(result);
			Intent walkingData = new Intent();
			walkingData.putExtra("route_title_start", startPoi.name);
			walkingData.putExtra("route_title_end",endPoi.name);
			this.setResult(103, walkingData);
			this.finish();
		}
	}

}
