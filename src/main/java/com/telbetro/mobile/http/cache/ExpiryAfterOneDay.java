/*
 * Expires a file once its age since last modification exceeds 24 times 3,600,000, which is
 * 86,400,000 ms.
 */
package com.telbetro.mobile.http.cache;

import java.io.File;

/**
 * 缓存期限最长一天的缓存过期策略实现类.
 * 
 */
final class ExpiryAfterOneDay implements CacheEvictionPolicy {
	private static final int MILLISECONDS_IN_HOUR = 1000 * 60 * 60;

	@Override
	public final boolean isExpired(final File f) {
		return (System.currentTimeMillis() - f.lastModified()) > (MILLISECONDS_IN_HOUR * 24);
	}
}
