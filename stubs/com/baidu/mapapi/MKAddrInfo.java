// Stand-in for the Baidu Map SDK (not the real SDK): the answer of MKSearch.reverseGeocode: the point
// and its address parts (null until a search fills them).
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public AddressComponents addressComponents;

	public static class AddressComponents {
		public String city;
		public String district;
		public String street;
		public String streetNumber;
	}
}
