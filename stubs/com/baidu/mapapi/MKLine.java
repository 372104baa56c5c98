// Stand-in for the Baidu Map SDK (not the real SDK): a bus or metro line of a transit plan. Its title
// is kept in a field named "g", the key under which the app reads it from the Gson form of the line
// (TransitRouteAdapter). The stand-in's transit search makes plans without lines.
package com.baidu.mapapi;

public class MKLine {
	/** The line's title. */
	private String g;

	MKLine(String title) {
		this.g = title;
	}
}
