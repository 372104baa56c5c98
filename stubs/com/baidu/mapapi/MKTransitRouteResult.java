// Stand-in for the Baidu Map SDK (not the real SDK): the answer of MKSearch.transitSearch: its end points and one plan.
package com.baidu.mapapi;

public class MKTransitRouteResult extends MKRouteResult<MKTransitRoutePlan> {
	MKTransitRouteResult(MKPlanNode start, MKPlanNode end, MKTransitRoutePlan plan) {
		super(start, end, plan);
	}
}
