/*
 * Chooses how long a cached response stays valid, or turns caching off.
 */
package com.telbetro.mobile.http;

public enum CachePolicy {
	ONE_HOUR,
	ONE_DAY,
	TODAY,
	NOCACHE
}
