// Stand-in for the Baidu Map SDK (not the real SDK): one plan of a transit search result: walking
// routes and transit lines, and the total length in metres.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKTransitRoutePlan {
	private final int distance;
	private final List<MKRoute> routes = new ArrayList<MKRoute>();
	private final List<MKLine> lines = new ArrayList<MKLine>();

	MKTransitRoutePlan(int distance, MKRoute route) {
		this.distance = distance;
		routes.add(route);
	}

	public int getDistance() {
		return distance;
	}

	public int getNumRoute() {
		return routes.size();
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}

	public int getNumLines() {
		return lines.size();
	}

	public MKLine getLine(int index) {
		return lines.get(index);
	}
}
