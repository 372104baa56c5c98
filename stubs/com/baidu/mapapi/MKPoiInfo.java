// Stand-in for the Baidu Map SDK (not the real SDK): a place found by a POI search.
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public String address;
	public GeoPoint pt;
}
