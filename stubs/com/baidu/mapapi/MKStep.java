// Stand-in for the Baidu Map SDK (not the real SDK): one step of an MKRoute: a point and its instruction text.
package com.baidu.mapapi;

public class MKStep {
	GeoPoint pt;
	private String content;

	MKStep(GeoPoint pt, String content) {
		this.pt = pt;
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
