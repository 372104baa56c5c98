/*
 * In-memory key-value cache bounded by an LRU map of at most maxSize entries. A cache built with a
 * non-null directory also starts one pass that deletes that directory's expired files. Subclasses
 * fill the map through put and read it through get.
 */
package com.telbetro.mobile.http.cache;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public abstract class BaseCache<K, V>
{
    static String      tag       = "CacheBase";
    File               directory = null;
    int                maxSize   = 0;

    private Map<K, V> map;

    public BaseCache(final File directory, final CacheEvictionPolicy evictionPolicy, final int maxEntries)
    {
        // LruMap reads maxSize only at eviction time, so the assignment below is in place before
        // any put.
        this.map = Collections.synchronizedMap(new LruMap(this));
        this.directory = directory;
        this.maxSize = maxEntries;

        if (directory != null)
        {
            new CacheCleanTask(this).executeAsync(new CacheEvictionPolicy[] { evictionPolicy });
        }
    }

    protected final File getDirectory()
    {
        return directory;
    }

    public final synchronized V get(final K key)
    {
        return map.get(key);
    }

    public final void setDirectory(final File directory)
    {
        this.directory = directory;
    }

    protected final synchronized void put(final K key, final V value)
    {
        map.put(key, value);
    }
}
