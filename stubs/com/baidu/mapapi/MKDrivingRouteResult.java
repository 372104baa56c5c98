// Stand-in for the Baidu Map SDK (not the real SDK): the answer of MKSearch.drivingSearch: its end points and one plan.
package com.baidu.mapapi;

public class MKDrivingRouteResult extends MKRouteResult<MKRoutePlan> {
	MKDrivingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		super(start, end, plan);
	}
}
