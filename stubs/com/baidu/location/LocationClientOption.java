// Stand-in for the Baidu Location SDK (not the real SDK): settings for a LocationClient. The stand-in
// uses setOpenGps (also listen to the GPS provider) and setScanSpan (the update interval in ms); the
// other settings are kept but have no effect (coordinates are passed on unconverted).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	private String coorType;
	private String addrType;
	private String prodName;
	private boolean cacheDisabled;
	private int priority;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void disableCache(boolean disabled) {
		this.cacheDisabled = disabled;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
