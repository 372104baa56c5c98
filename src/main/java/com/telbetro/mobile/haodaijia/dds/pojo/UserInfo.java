/*
 * Holds the logged-in driver's session state: credentials, session id and timeout, sleep time,
 * location offset threshold and a first-login flag, all set and read through plain accessors. The
 * online state is stored as text but reported as a boolean.
 */
package com.telbetro.mobile.haodaijia.dds.pojo;

public class UserInfo {

	private final String STATE_ONLINE = "on";

	/**
	 * 是否是第1次登录
	 */
	private boolean isFirstLogin = false;

	/**
	 * 司机地位偏移阈值
	 */
	private String locationOffsetThreshold;

	/**
	 * 登录用户名
	 */
	private String loginName;

	/**
	 * 登录密码
	 */
	private String loginPassword;

	/**
	 * 司机是否在线，"on"为在线
	 */
	private String onlineState;

	/**
	 * sessionId
	 */
	private String sessionId;

	/**
	 * session超时时间
	 */
	private long sessionTimeout;

	/**
	 * 休眠时间
	 */
	private long sleepTime;

	public String getLocationOffsetThreshold() {
		return locationOffsetThreshold;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	public boolean getOnlineState() {
		// True only for exactly "on"; null, "off" or "ON" all give false. Calling equals on the
		// constant avoids a null dereference.
		return STATE_ONLINE.equals(onlineState);
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getSessionTimeout() {
		return sessionTimeout;
	}

	public long getSleepTime() {
		return sleepTime;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}

	public void setLocationOffsetThreshold(String locationOffsetThreshold) {
		this.locationOffsetThreshold = locationOffsetThreshold;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginPassword(String loginPassword) {
		this.loginPassword = loginPassword;
	}

	/**
	 * Accepts any string; only "on" reads back as true from getOnlineState.
	 */
	public void setOnlineState(String onlineState) {
		this.onlineState = onlineState;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSessionTimeout(long sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public void setSleepTime(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	@Override
	public String toString() {
		// The login password is left out of this text, while every other field is included.
		return "UserInfo [isFirstLogin=" + isFirstLogin
				+ ", locationOffsetThreshold=" + locationOffsetThreshold
				+ ", loginName=" + loginName + ", onlineState=" + onlineState
				+ ", sessionId=" + sessionId + ", sessionTimeout="
				+ sessionTimeout + ", sleepTime=" + sleepTime + "]";
	}

}
