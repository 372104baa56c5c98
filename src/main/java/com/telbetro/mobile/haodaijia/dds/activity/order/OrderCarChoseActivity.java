/*
 * Car-type picker screen. It builds a fixed list of twenty entries and shows them in a GridView
 * through CarTypeAdapter. Each entry is an Object array holding a drawable selector resource id
 * and a display label. The list is rebuilt on every onCreate.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.os.Bundle;
import android.view.Window;
import android.widget.GridView;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;

import java.util.ArrayList;

public class OrderCarChoseActivity extends BaseActivity {
	private GridView gridView;
	/**
	 * Package-visible so other classes in this package can read the entries by grid position.
	 */
	ArrayList<Object[]> carTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features before content is added, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_type_layout);
		super.onCreate(savedInstanceState);
		gridView = (GridView) findViewById(R.id.gv_car_type);

		// Each array holds an Integer resource id at index 0 and a String label at index 1. Code
		// reading carTypes must cast in that order. The last entry is a catch-all label.
		carTypes = new ArrayList<Object[]>();
		carTypes.add(new Object[] { R.drawable.car_icon_1_selector, "奥迪" });
		carTypes.add(new Object[] { R.drawable.car_icon_2_selector, "宝马" });
		carTypes.add(new Object[] { R.drawable.car_icon_3_selector, "奔驰" });
		carTypes.add(new Object[] { R.drawable.car_icon_4_selector, "本田" });
		carTypes.add(new Object[] { R.drawable.car_icon_5_selector, "大众" });
		carTypes.add(new Object[] { R.drawable.car_icon_6_selector, "丰田" });
		carTypes.add(new Object[] { R.drawable.car_icon_7_selector, "马自达" });
		carTypes.add(new Object[] { R.drawable.car_icon_8_selector, "日产" });
		carTypes.add(new Object[] { R.drawable.car_icon_9_selector, "雪弗兰" });
		carTypes.add(new Object[] { R.drawable.car_icon_10_selector, "福特" });
		carTypes.add(new Object[] { R.drawable.car_icon_11_selector, "现代" });
		carTypes.add(new Object[] { R.drawable.car_icon_12_selector, "别克" });
		carTypes.add(new Object[] { R.drawable.car_icon_13_selector, "标志" });
		carTypes.add(new Object[] { R.drawable.car_icon_14_selector, "起亚" });
		carTypes.add(new Object[] { R.drawable.car_icon_15_selector, "雪铁龙" });
		carTypes.add(new Object[] { R.drawable.car_icon_16_selector, "沃尔沃" });
		carTypes.add(new Object[] { R.drawable.car_icon_17_selector, "雷克萨斯" });
		carTypes.add(new Object[] { R.drawable.car_icon_18_selector, "路虎" });
		carTypes.add(new Object[] { R.drawable.car_icon_19_selector, "斯巴鲁" });
		carTypes.add(new Object[] { R.drawable.car_icon_20_selector, "其他" });

		// The adapter is attached after all twenty entries are added, so the first layout already
		// shows the full grid.
		gridView.setAdapter(new CarTypeAdapter(this, this));
	}

}
