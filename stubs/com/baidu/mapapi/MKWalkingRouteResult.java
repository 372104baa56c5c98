// Stand-in for the Baidu Map SDK (not the real SDK): the answer of MKSearch.walkingSearch: its end points and one plan.
package com.baidu.mapapi;

public class MKWalkingRouteResult extends MKRouteResult<MKRoutePlan> {
	MKWalkingRouteResult(MKPlanNode start, MKPlanNode end, MKRoutePlan plan) {
		super(start, end, plan);
	}
}
