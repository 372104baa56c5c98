/*
 * Reads a fare configuration JSON object into plain fields: the free waiting time, the waiting
 * step and its charge, the starting fare, and a list of mileage bands. All values are read once in
 * the constructor and then exposed through getters.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FareConfig {
	public FareConfig(OrderMeterActivity activity, JSONObject config) throws JSONException {
		this.activity = activity;
		// optInt gives 0 for any absent or non-numeric key, so a sparse config yields zero values
		// rather than an error.
		this.waitFreeTime = config.optInt("waitFreeTime");
		this.waitStep = config.optInt("waitStep");
		this.waitStepMoney = config.optInt("waitStepMoney");
		this.startingFare = config.optInt("startingFare");
		JSONArray mileageArray = config.optJSONArray("mileageList");
		// A missing or empty "mileageList" array leaves mileageList null.
		if(mileageArray != null && mileageArray.length() > 0) {
			this.mileageList = new ArrayList();

			// Each entry: { mileageStart, mileageEnd, mileagePrice }
			for(int i = 0; i < mileageArray.length(); ++i) {
				// getJSONObject throws JSONException when an entry is not an object, which aborts
				// the whole constructor.
				JSONObject item = mileageArray.getJSONObject(i);
				// Example: {mileageStart:0, mileageEnd:10, mileagePrice:3} becomes the array {0,
				// 10, 3}.
				this.mileageList.add(new Integer[] { Integer.valueOf(item.optInt("mileageStart")), Integer.valueOf(item.optInt("mileageEnd")),
						Integer.valueOf(item.optInt("mileagePrice")) });
			}
		}
	}

	public final int getWaitFreeTime() {
		return this.waitFreeTime;
	}

	public final int getStartingFare() {
		return this.startingFare;
	}

	/**
	 * Returns the list itself, or null when no bands were configured.
	 */
	public final List<Integer[ ]> getMileageList() {
		return this.mileageList;
	}

	public final int getWaitStep() {
		return this.waitStep;
	}

	public final int getWaitStepMoney() {
		return this.waitStepMoney;
	}

	final OrderMeterActivity activity;
	private int              waitFreeTime;
	private int              waitStep;
	private int              waitStepMoney;
	private int              startingFare;
	private List<Integer[ ]> mileageList;
}
