/*
 * Carries one driver's phone number, name, position and online status; the position is held both
 * as a coordinate string and as separate latitude and longitude values.
 */
package com.telbetro.mobile.haodaijia.dds.pojo;

public class DriverInfo {
	
	/**
	 * Expected values of onlineStatus. The setter stores whatever string it is given, so compare
	 * against these constants.
	 */
	public static final String DRIVERONLINESTATUS_ONLINE = "on";
	public static final String DRIVERONLINESTATUS_OFFLINE = "off";

	/**
	 * 车主手机号码
	 */
	private String cellPhone;

	/**
	 * 车主坐标
	 */
	private String coordinate;

	/**
	 * 车主名字
	 */
	private String driverName;

	/**
	 * 车主坐标,纬度
	 */
	private double lat;

	/**
	 * 车主坐标，经度
	 */
	private double lng;

	/**
	 * 车主是否在线,on 在线，off 不在线
	 */
	private String onlineStatus;

	public String getCellPhone() {
		return cellPhone;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public String getDriverName() {
		return driverName;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getOnlineStatus() {
		return onlineStatus;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	/**
	 * Setting lat or lng does not update the coordinate string, and setting the coordinate does
	 * not update them.
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setOnlineStatus(String onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

}
