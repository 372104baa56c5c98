// Stand-in for the Baidu Map SDK (not the real SDK): a start or end point of a route search.
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
