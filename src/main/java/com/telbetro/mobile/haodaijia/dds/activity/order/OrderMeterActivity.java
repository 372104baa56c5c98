/*
 * Runs the trip meter for one order in service while holding a full wake lock. On creation it sums
 * the distance of a track saved in a per-order file, asks the server for fare rules, and registers
 * GPS status and location listeners. applyFareConfig turns the server's fare rules into a
 * FareConfig and calls updateFareDisplay. That method combines distance, waiting time and mileage
 * ranges into a fare and shows distance and fare as digit images. submitOrderComplete posts the
 * completion request, and onResponse turns its reply into a Message for handler; onDestroy
 * releases the wake lock and listeners.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.telbetro.mobile.http.CachePolicy;
import com.telbetro.mobile.http.HttpMethod;
import com.telbetro.mobile.http.HttpRequest;
import com.telbetro.mobile.http.ResponseCallback;
import com.telbetro.mobile.haodaijia.dds.DdsApplication;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.http.SessionHttpHandler;
import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.telbetro.mobile.haodaijia.dds.util.ManagerUtil;
import com.telbetro.mobile.haodaijia.dds.util.SoundPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the end and detail buttons and as the ResponseCallback of
 * the completion request.
 */
public class OrderMeterActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

	/**
	 * Acquired in onCreate as a non-reference-counted full wake lock and released once in
	 * onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	/**
	 * The three km images show tens, units and tenths of kilometres; the three price images show
	 * hundreds, tens and units of the fare.
	 */
	private ImageView kmTens;
	private ImageView kmBits;
	private ImageView kmDecimal;
	private ImageView priceHundred;
	private ImageView priceTen;
	private ImageView priceBits;
	TextView gpsText;
	OrderInfo orderInfo;

	/**
	 * Null until applyFareConfig sets it; while null, updateFareDisplay and the detail button show
	 * the error dialog instead of figures.
	 */
	FareConfig fareRules;

	/**
	 * 最后的经纬度
	 */
	GeoPoint lastPoint;

	/**
	 * Metres, summed from the saved track; updateFareDisplay reads its digits as metres and stores
	 * its integer part with setDisByMap.
	 */
	double distance;

	/**
	 * Set with millisecond precision just before the completion request and sent as its
	 * serviceEndTime parameter.
	 */
	String serviceEndTime;

	LocationManager locationManager;
	/**
	 * 超过里程区间提示
	 */
	private boolean rangeAlertPending = true;

	/**
	 * Waiting fee plus matched mileage price plus starting fare, as last computed; the detail
	 * dialog derives the mileage price back from it.
	 */
	int totalFare = 0;

	int waitFee = 0;

	int waitMinutes = 0;

	/**
	 * The what codes sent to handler: onResponse sends msgSuccess, msgError (server text in obj),
	 * msgParseError or msgNetworkError (status code in obj); applyFareConfig sends msgError when
	 * parsing fails.
	 */
	private final int msgRequestCancel = 10110;
	private final int msgError = 10111;
	private final int msgSuccess = 3;
	private final int msgNetworkError = 3001;
	private final int msgParseError = 3002;
	/**
	 * Created once by whichever of updateFareDisplay or the detail button first finds no fare
	 * rules, then only reshown, so the listener given at creation (exit or no-op) stays with it.
	 */
	private AlertDialog errorDialog;
	ProgressDialog waitDialog;
	HttpRequest request;

	boolean locationReady = false;
	boolean gpsEnabled = false;

	Handler handler = new OrderMeterMessageHandler(this);

	/**
	 * Posted 1.5 s after creation when the GPS provider is enabled.
	 */
	final Runnable gpsCheckTask = new PlayGpsFailedTipRunnable(OrderMeterActivity.this);

	/**
	 * Indexed by a decimal digit 0–9; a zero in the leading position uses num_0_p instead.
	 */
	private final int[] digitImages = new int[] { R.drawable.num_0, R.drawable.num_1, R.drawable.num_2,
			R.drawable.num_3, R.drawable.num_4, R.drawable.num_5, R.drawable.num_6, R.drawable.num_7,
			R.drawable.num_8, R.drawable.num_9 };

	/**
	 * 刷新价格显示数字
	 */
	void updateFareDisplay() {
		// Without fare rules nothing is computed and only the error dialog is shown.
		if (fareRules != null) {
			/* 将总里程（米）按位拆分，低位在前 */
			List<Integer> distanceList = new ArrayList<Integer>();
			// Splits the metres into digits, lowest first, by dividing by 10^i and taking %10
			// until the quotient is 0; 12345.6 m gives [5,4,3,2,1] with i=5, and 0 m gives [0]
			// with i=1.
			int i = 0;
			int last = 0;
			while (true) {
				if (distance == 0) {
					i++;
					distanceList.add((int) distance);
					break;
				} else {
					int currentValue = (int) (distance / Math.pow(10, i));
					last = currentValue % 10;
					// The stop test only holds when the quotient is 0, so an inner zero such as
					// the tens of 1205 (quotient 120) is still kept.
					if (last == 0 && currentValue < 10) {
						last = -1;
					} else {
						i++;
						distanceList.add(last);
					}
					if (last == -1) {
						break;
					}
				}
			}

			int distanceKmDecimal = 0;
			int distanceKmBits = 0;
			int distanceKmTen = 0;

			// Index 2 is hundreds of metres, index 3 units of km and index 4 tens of km, so
			// 12345.6 m shows 12.3; 123456 m shows 23.4, since higher digits are dropped.
			if (i >= 3) {
				distanceKmDecimal = distanceList.get(2);
			}
			if (i >= 4) {
				distanceKmBits = distanceList.get(3);
			}
			if (i >= 5) {
				distanceKmTen = distanceList.get(4);
			}

			kmDecimal.setImageResource(digitImages[distanceKmDecimal]);
			kmBits.setImageResource(digitImages[distanceKmBits]);
			kmTens.setImageResource(distanceKmTen == 0 ? R.drawable.num_0_p : digitImages[distanceKmTen]);

			/**
			 * 按地图距离计价
			 */
			int fare = 0;
			orderInfo.setDisByMap((int) this.distance);

			Date realDate = null;
			Date reservedDate = null;
			String realStr = orderInfo.getServiceStartTime();
			// Times shorter than 16 characters after trimming stay unparsed, which leaves the wait
			// at 0; both are read to the minute.
			if (realStr != null && realStr.trim().length() > 15) {
				realDate = DataUtils.parseDate("yyyy-MM-dd HH:mm", realStr);
			}
			String reservedStr = orderInfo.getReservedTime();
			if (reservedStr != null && reservedStr.trim().length() > 15) {
				reservedDate = DataUtils.parseDate("yyyy-MM-dd HH:mm", reservedStr);
			}

			waitMinutes = 0;
			if (realDate != null && reservedDate != null) {
				// Wait is service start minus reserved time; a start before the reservation gives
				// a negative count.
				waitMinutes = (int) ((realDate.getTime() - reservedDate.getTime()) / 1000 / 60);
			}

			// Example: free 30, step 30, step money 20, wait 75 min gives 45 chargeable minutes,
			// ceil(1.5)=2 steps, fee 40.
			if (waitMinutes > fareRules.getWaitFreeTime()) {
				int waitTime = waitMinutes - fareRules.getWaitFreeTime();
				waitFee = fareRules.getWaitStepMoney() * (int) (Math.ceil((double) waitTime / fareRules.getWaitStep()));
				fare += waitFee;
			}

			boolean hasFareDistanceRule = false;
			// Each entry is read as [lowKm, highKm, price] with both ends inclusive and the first
			// match winning, e.g. [0,10,38] covers 0–10000 m.
			List<Integer[]> mileageList = fareRules.getMileageList();
			if (mileageList != null && mileageList.size() > 0) {
				for (Integer[] mileage : mileageList) {
					if (this.distance >= mileage[0] * 1000 && this.distance <= mileage[1] * 1000) {
						hasFareDistanceRule = true;
						fare += mileage[2];
						break;
					}
				}
			} else {
				// With no ranges, no mileage price is added and the out-of-range branch below also
				// runs.
				DialogUtils.showMessage(this, "未获取到里程价信息，请联系公司");
			}

			// Starting fare is added and totalFare set even when no range matched, but the price
			// digits are refreshed only when one did.
			fare += fareRules.getStartingFare();
			totalFare = fare;
			if (hasFareDistanceRule) {
				// Same digit split as for distance; a fare of 1234 shows 234, since only units,
				// tens and hundreds have images.
				List<Integer> fareList = new ArrayList<Integer>();
				i = 0;
				last = 0;
				while (true) {
					if (fare == 0) {
						i++;
						fareList.add(fare);
						break;
					} else {
						int currentValue = (int) (fare / Math.pow(10, i));
						last = currentValue % 10;
						if (last == 0 && currentValue < 10) {
							last = -1;
						} else {
							i++;
							fareList.add(last);
						}
						if (last == -1) {
							break;
						}
					}
				}

				int moneyBits = 0;
				int moneyTen = 0;
				int moneyHundred = 0;

				if (i > 0) {
					moneyBits = fareList.get(0);
				}
				if (i >= 2) {
					moneyTen = fareList.get(1);
				}
				if (i >= 3) {
					moneyHundred = fareList.get(2);
				}

				priceBits.setImageResource(digitImages[moneyBits]);
				priceTen.setImageResource(digitImages[moneyTen]);
				priceHundred.setImageResource(moneyHundred == 0 ? R.drawable.num_0_p : digitImages[moneyHundred]);
			} else {
				// The out-of-range dialog appears at most once per activity, however often the
				// display is refreshed.
				if (rangeAlertPending) {
					DialogUtils.showDialog(OrderMeterActivity.this, getString(R.string.prompt_title), "超出最大里程区间",
							getString(R.string.alert_ok), getString(R.string.alert_cancel), "",
							new NoopMeterDialogListener(this));
					rangeAlertPending = false;
				}
			}
		} else {
			if (errorDialog == null) {
				errorDialog = DialogUtils.showDialog(OrderMeterActivity.this, "提示",
						"数据异常，未获取到里程价信息，请联系公司，或者点击返回键返回上个页面，重新操作！", "返回", "", "",
						new ExitMeterDialogListener(this));
			} else {
				if (!errorDialog.isShowing()) {
					errorDialog.show();
				}
			}
		}
	}

	/**
	 * 解析服务器返回的计价规则并刷新显示
	 */
	static void applyFareConfig(OrderMeterActivity activity, Message message) {
		// message.obj must hold the fare-rule JSONObject; if FareConfig throws, fareRules keeps
		// its previous value and msgError is sent instead.
		JSONObject json = (JSONObject) message.obj;
		try {
			activity.fareRules = new FareConfig(activity, json);
			activity.updateFareDisplay();
		} catch (JSONException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(activity.msgError);
		}
	}

	private void showProgress(String message) {
		// The dialog is built once and reused; setCancelable(false) runs only at creation, so a
		// later setCancelable(true) stays in effect.
		if (waitDialog == null) {
			waitDialog = new ProgressDialog(this);
			waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			waitDialog.setTitle("请稍等");
			waitDialog.setCancelable(false);
		}
		waitDialog.setMessage(message);
		waitDialog.show();
	}

	/**
	 * 提交订单完成请求
	 */
	static void submitOrderComplete(OrderMeterActivity activity) {
		// With no order, no request is made; the dialog's listener is given the activity to
		// finish.
		if (activity.orderInfo == null) {
			DialogUtils.showDialog(activity, "提示",
					"数据异常，未获取到里程价信息，请联系公司，或者点击返回键返回上个页面，重新操作！", "返回", "", "",
					new FinishActivityListener(activity));
		} else {
			String applicationUrl = ((DdsApplication) activity.getApplicationContext()).getAppConfig()
					.getApplicationUrl();
			activity.showProgress("正在提交数据...");
			// This request, unlike the fare-rules fetch, lets the user cancel the wait dialog,
			// handled by MeterDialogCancelListener.
			activity.waitDialog.setCancelable(true);
			activity.waitDialog.setOnCancelListener(new MeterDialogCancelListener(activity));
			StringBuffer url = new StringBuffer(applicationUrl).append("/m/order/complete");
			activity.request = new SessionHttpHandler(activity);
			activity.request.setUrl(url.toString(), HttpMethod.POST);
			activity.request.setCachePolicy(CachePolicy.NOCACHE);
			activity.request.setAsync(true);
			activity.request.addParam("imei", ManagerUtil.getDeviceImei(activity));
			activity.request.addParam("orderId", activity.orderInfo.getOrderId());
			activity.serviceEndTime = DataUtils.formatDate("yyyy-MM-dd HH:mm:ss SSS", new Date());
			activity.request.addParam("serviceEndTime", activity.serviceEndTime);
			// The reply is delivered to this activity's onResponse.
			activity.request.setCallback(activity);
			activity.request.execute();
		}
	}

	@Override
	public void onResponse(int statusCode, byte[] data) {
		// Only status 200 is parsed; any other code goes to handler as msgNetworkError with the
		// code in obj.
		if (statusCode == 200) {
			try {
				String str = DataUtils.decodeUtf8(data);
				JSONObject json = new JSONObject(str);
				// getBoolean throws if "result" is missing, which ends in msgParseError.
				boolean result = json.getBoolean("result");

				Message msg = new Message();
				// On success the deduction, discount and payment-type data are written into
				// orderInfo before handler receives the message.
				if (result) {
					msg.what = msgSuccess;
					JSONObject orderJson = json.getJSONObject("order");
					orderInfo.setCustomerDeductType(orderJson.optInt("customerDeductType"));
					orderInfo.setCustomerDeductNumber((float) orderJson.optDouble("customerDeductNumber"));
					orderInfo.setOfferDiscount(orderJson.optInt("offerDiscount"));
					// Each element of "dicts" becomes a [dictId, dictName] pair.
					JSONArray arr = json.getJSONArray("dicts");
					int size = arr.length();
					List<String[]> dictionaryList = new ArrayList<String[]>(size);
					for (int i = 0; i < size; i++) {
						JSONObject dictJson = arr.getJSONObject(i);
						dictionaryList.add(new String[] { dictJson.getString("dictId"), dictJson.getString("dictName") });
					}
					orderInfo.setReceiveMoneyTypeList(dictionaryList);
				} else {
					String errorMsg = json.getString("msg");
					msg.obj = errorMsg;
					msg.what = msgError;
				}

				// Attached on success or failure; optString returns an empty string when the key
				// is absent, so nothing is attached then.
				String deleteOrderInfo = json.optString("deleteOrderInfo");
				if (deleteOrderInfo != null && deleteOrderInfo.trim().length() > 0) {
					Bundle bundle = new Bundle();
					bundle.putString("deleteOrderInfo", deleteOrderInfo.trim());
					bundle.putString("orderId", orderInfo.getOrderId());
					msg.setData(bundle);
				}

				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgParseError);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(msgError);
			}
		} else {
			Message msg = new Message();
			msg.what = msgNetworkError;
			msg.obj = statusCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_end:
			DialogUtils.showDialog(this, getString(R.string.prompt_title), "确认执行订单操作？",
					getString(R.string.alert_ok), getString(R.string.alert_cancel), "", new EndServiceConfirmListener(
							this));
			break;
		case R.id.btn_detail:
			if (fareRules != null) {
				StringBuffer content = new StringBuffer(100);
				content.append("起步价：").append(fareRules.getStartingFare()).append("元\n");
				// Mileage price is derived rather than stored: total 88, wait fee 20, starting
				// fare 38 shows 30.
				content.append("里程价：").append(totalFare - waitFee - fareRules.getStartingFare()).append("元\n");
				content.append("等候费：").append(waitFee).append("元\n");
				content.append("等候时间：").append(waitMinutes).append("分钟");
				DialogUtils.showDialog(this, "代驾服务计价明细", content.toString(), getString(R.string.alert_ok), "", "",
						new NoOpDialogListener(this));
			} else {
				if (errorDialog == null) {
					errorDialog = DialogUtils.showDialog(OrderMeterActivity.this, "提示",
							"数据异常，未获取到里程价信息，请联系公司，或者点击返回键返回上个页面，重新操作！", "返回", "", "",
							new NoOpDialogListener(this));
				} else {
					if (!errorDialog.isShowing()) {
						errorDialog.show();
					}
				}
			}
			break;
		}
	}

	/**
	 * 监听
	 */
	private LocationListener locationListener = new GpsLocationListener(this);
	private GnssStatus.Callback gpsStatusListener = new GpsStatusListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.order_meter);
		super.onCreate(savedInstanceState);
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps screen and CPU on during the trip; because it is not reference
		// counted, the single release in onDestroy undoes it.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();

		kmTens = (ImageView) findViewById(R.id.iv_km_ten);
		kmBits = (ImageView) findViewById(R.id.iv_km_bits);
		kmDecimal = (ImageView) findViewById(R.id.iv_km_decimal);
		priceHundred = (ImageView) findViewById(R.id.iv_price_hundred);
		priceTen = (ImageView) findViewById(R.id.iv_price_ten);
		priceBits = (ImageView) findViewById(R.id.iv_price_bits);
		gpsText = (TextView) findViewById(R.id.tv_gps);

		findViewById(R.id.btn_end).setOnClickListener(this);
		findViewById(R.id.btn_detail).setOnClickListener(this);

		// The order whose id the intent names is metered. With none, no request, GPS listener or
		// network receiver is set up.
		orderInfo = ExecutingOrderInfoCache.getInstance().getOrderById(getIntent().getStringExtra("bundle_key_orderinfo_OrderId"));
		if (orderInfo == null) {
			DialogUtils.showMessage(OrderMeterActivity.this, "获取订单错误。");
		} else {
			// The track file holds "latE6,lngE6" entries separated by ';'; entries without exactly
			// two parts, or with a zero coordinate, are skipped.
			String fileName = orderInfo.getOrderId() + ".txt";
			String fullFileName = PathUtil.getDataDir(OrderMeterActivity.this) + fileName;
			String text = FileUtil.readFile(fullFileName);
			if (!DataUtils.isEmpty(text)) {
				String[] points = text.split(";");
				List<GeoPoint> pointsList = new ArrayList<GeoPoint>();
				for (int i = 0; i < points.length; i++) {
					if (!DataUtils.isEmpty(points[i])) {
						String[] latlng = points[i].split(",");
						if (latlng.length == 2) {
							int lat = Integer.parseInt(latlng[0]);
							int lng = Integer.parseInt(latlng[1]);
							if (lat != 0 && lng != 0) {
								GeoPoint point = new GeoPoint(lat, lng);
								pointsList.add(point);
							}
						}
					}
				}

				// Distance is the sum of straight segments between consecutive saved points, added
				// to the current distance.
				for (int i = 0; i < pointsList.size(); i++) {
					// The local lastPoint shadows the field only inside this block; the final
					// point of the track is stored in the field lastPoint.
					if (i != 0) {
						GeoPoint lastPoint = pointsList.get(i - 1);
						GeoPoint shouldAddPoint = pointsList.get(i);
						// Coordinates are stored as integer microdegrees, so 31230000 becomes
						// 31.23 degrees.
						double lat1 = (double) lastPoint.getLatitudeE6() / 1000000;
						double lng1 = (double) lastPoint.getLongitudeE6() / 1000000;
						double lat2 = (double) shouldAddPoint.getLatitudeE6() / 1000000;
						double lng2 = (double) shouldAddPoint.getLongitudeE6() / 1000000;
						distance = distance + ManagerUtil.distanceMeters(lat1, lng1, lat2, lng2);
					}
					if (i == pointsList.size() - 1) {
						lastPoint = pointsList.get(i);
					}
				}
			}

			// Fare rules are requested only when a network is available; otherwise fareRules stays
			// null and the display shows the error dialog.
			if (ManagerUtil.isNetworkAvailable(OrderMeterActivity.this)) {
				showProgress("正在获取服务器数据...");

				String applicationUrl = app.getAppConfig().getApplicationUrl();
				String sessionId = app.getUserInfo().getSessionId();
				StringBuffer url = new StringBuffer(applicationUrl);
				url.append("/dds/autopricing/mobile");

				request = new SessionHttpHandler(OrderMeterActivity.this);
				request.setUrl(url.toString(), HttpMethod.POST);
				request.setCachePolicy(CachePolicy.NOCACHE);
				request.setAsync(true);
				request.addHeader("BRCY-Mobile", "TRUE");
				request.addHeader("Cookie", sessionId);
				// The start time is parsed with seconds and sent as its time of day only, e.g.
				// 14:05:30.
				request.addParam("realTime",
						DataUtils.formatDate("HH:mm:ss", DataUtils.parseDate("yyyy-MM-dd HH:mm:ss", orderInfo
								.getServiceStartTime())));
				request.addParam("orderId", orderInfo.getOrderId());
				request.setCallback(new MeterInfoCallback(this));
				request.execute();
			} else {
				DialogUtils.showMessage(this, "请检查网络连接是否正常");
			}

			// Registers orderInfoListener with the application; onDestroy sets it back to null.
			app.setOrderListView(orderInfoListener);

			/* 注册GPS状态的监听器 */
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GNSS status callbacks run on handler's looper; zero time and distance thresholds
			// request every GPS fix.
			locationManager.registerGnssStatusCallback(gpsStatusListener, handler);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locationListener);

			SoundPlayer.getInstance(app).loadSound(R.raw.tip_gps_success, R.raw.tip_gps_success);
			SoundPlayer.getInstance(app).loadSound(R.raw.tip_gps_failed, R.raw.tip_gps_failed);
			SoundPlayer.getInstance(app).loadSound(R.raw.tip_gps_open, R.raw.tip_gps_open);
			SoundPlayer.getInstance(app).loadSound(R.raw.tip_gps_off, R.raw.tip_gps_off);

			// With GPS off, the gps-off runnable runs after 500 ms; with GPS on, gpsCheckTask runs
			// after 1500 ms.
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!gpsEnabled) {
				Runnable playTask = new OrderMeterGpsOffRunnable(this);
				handler.postDelayed(playTask, 500);
				gpsEnabled = false;
			} else {
				gpsEnabled = true;
				handler.postDelayed(gpsCheckTask, 1500);
			}

			super.registerNetworkReceiver();
		}
	}

	@Override
	protected void onDestroy() {
		// Release only when held, and any exception is only logged, so teardown continues.
		if (wakeLock != null) {
			try {
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			wakeLock = null;
		}

		// locationManager is set only when an order was found, so this skips unregistering
		// listeners that were never registered.
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.unregisterGnssStatusCallback(gpsStatusListener);
		}
		// A still-showing wait dialog is dismissed before the activity's window goes away.
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		super.onDestroy();
		app.setOrderListView(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so it cannot leave the meter; other keys keep default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created when the activity is constructed, so it is already set when onCreate registers it.
	 */
	private TickListener orderInfoListener = new LocationTickListener(this);
}
