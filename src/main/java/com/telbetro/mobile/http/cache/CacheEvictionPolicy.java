package com.telbetro.mobile.http.cache;

import java.io.File;

/**
 * Decides, per file, whether the cache cleaner may delete it.
 */
public interface CacheEvictionPolicy
{
    /**
     * 某个缓存资源是否已过期.
     * @param f 所要判断的缓存资源
     * @return 过期返回true
     */
    boolean isExpired(File f);
}
