package com.telbetro.mobile.client.xmpp;

/**
 * 
 * Just a trick for fetching log tags.
 * 
 */
public final class LogTags {
	/**
	 * 根据日志打印所在类返回唯一日志tag.
	 * @param c 类
	 * @return 与此类相关的tag
	 */
	public static String getTag(Class<?> c) {
		// For example, ConnectivityReceiver gives "Telbetro_ConnectivityReceiver".
		return "Telbetro_" + c.getSimpleName();
	}
}
