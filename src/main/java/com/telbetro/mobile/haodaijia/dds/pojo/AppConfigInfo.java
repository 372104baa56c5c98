/*
 * Holds the app's connection and company settings, but only the application URL is persisted. That
 * URL is read from and written to the SharedPreferences key "applicationUrl"; the company fields
 * and the UDP and XMPP server fields live only in this object. The getter loads the URL lazily and
 * the setter writes it straight through, so an instance built with preferences keeps memory and
 * storage in step for that one value. toString renders every field as a JSON-style object.
 */
package com.telbetro.mobile.haodaijia.dds.pojo;

import android.content.SharedPreferences;

import com.telbetro.mobile.haodaijia.dds.util.DataUtils;

public class AppConfigInfo {
	
	/**
	 * Null when the no-argument constructor is used; the URL is then neither loaded nor saved.
	 */
	private SharedPreferences sp;
	private String applicationUrl;
	private String companyName;
	private String companyTelephone;
	private String udpServerHost;
	private int udpServerPort;
	private String xmppServerHost;
	private int xmppServerPort;
	
	public AppConfigInfo() {
	}
	
	public AppConfigInfo (SharedPreferences sp) {
		this.sp = sp;
	}
	
	public String getApplicationUrl() {
		// Preferences are read only while the cached URL is empty, so a stored value is read once
		// and later outside changes to the key go unseen. If nothing is stored, the "" default
		// keeps the cache empty and each call reads again.
		if (DataUtils.isEmpty(applicationUrl) && sp != null) {
			applicationUrl = sp.getString("applicationUrl", "");
		}
		return applicationUrl;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getCompanyTelephone() {
		return companyTelephone;
	}
	public String getUdpServerHost() {
		return udpServerHost;
	}
	public int getUdpServerPort() {
		return udpServerPort;
	}
	public String getXmppServerHost() {
		return xmppServerHost;
	}
	public int getXmppServerPort() {
		return xmppServerPort;
	}
	public void setApplicationUrl(String applicationUrl) {
		this.applicationUrl = applicationUrl;
		if (sp != null) {
			sp.edit().putString("applicationUrl", applicationUrl).commit();
		}
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public void setCompanyTelephone(String companyTelephone) {
		this.companyTelephone = companyTelephone;
	}
	public void setUdpServerHost(String udpServerHost) {
		this.udpServerHost = udpServerHost;
	}
	public void setUdpServerPort(int udpServerPort) {
		this.udpServerPort = udpServerPort;
	}
	public void setXmppServerHost(String xmppServerHost) {
		this.xmppServerHost = xmppServerHost;
	}
	public void setXmppServerPort(int xmppServerPort) {
		this.xmppServerPort = xmppServerPort;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		sb.append("\"applicationUrl\":\"").append(applicationUrl).append("\",");
		sb.append("\"companyName\":\"").append(companyName).append("\",");
		sb.append("\"companyTelephone\":\"").append(companyTelephone).append("\",");
		sb.append("\"udpServerHost\":\"").append(udpServerHost).append("\",");
		// Ports are written as quoted text, so 8080 appears as "8080".
		sb.append("\"udpServerPort\":\"").append(udpServerPort).append("\",");
		sb.append("\"xmppServerHost\":\"").append(xmppServerHost).append("\",");
		sb.append("\"xmppServerPort\":\"").append(xmppServerPort).append("\"");
		sb.append("}");
		return sb.toString();
	}
	
}
