// Stand-in for the Baidu Map SDK (not the real SDK): a driving or walking route made by MKSearch,
// its length in metres and its steps. The route's text is kept in a field named "i", the key under
// which the app reads it from the Gson form of the route (TransitRouteAdapter).
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKRoute {
	/** The route's text, e.g. "步行约350米". */
	private String i;
	private int distance;
	private List<MKStep> steps = new ArrayList<MKStep>();

	MKRoute(String text, int distance) {
		this.i = text;
		this.distance = distance;
	}

	void addStep(MKStep step) {
		steps.add(step);
	}

	List<MKStep> getSteps() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}
}
