/*
 * Access-ordered LinkedHashMap that drops its least recently used entry when a put pushes its size
 * above the owning cache's maxSize; with maxSize 30, the 31st key evicts the eldest.
 */
package com.telbetro.mobile.http.cache;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap
{
    private static final long serialVersionUID = 504454218163194296L;
    final BaseCache           cache;

    LruMap(final BaseCache cache)
    {
        super(101, 0.75f, true);
        this.cache = cache;
    }

    @Override
    protected final boolean removeEldestEntry(final Map.Entry entry)
    {
        return size() > cache.maxSize;
    }
}
