// Stand-in for the Baidu Map SDK (not the real SDK): what the route search results share: their end points and one plan.
package com.baidu.mapapi;

class MKRouteResult<P> {
	private final MKPlanNode start;
	private final MKPlanNode end;
	private final P plan;

	MKRouteResult(MKPlanNode start, MKPlanNode end, P plan) {
		this.start = start;
		this.end = end;
		this.plan = plan;
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKPlanNode getEnd() {
		return end;
	}

	public P getPlan(int index) {
		return index == 0 ? plan : null;
	}
}
