/*
 * Walks the owning cache's directory recursively and deletes each file that the eviction policy
 * reports as expired; directories themselves are kept.
 */
package com.telbetro.mobile.http.cache;

import android.util.Log;

import com.telbetro.mobile.http.BackgroundTask;

import java.io.File;

final class CacheCleanTask extends BackgroundTask
{
    final BaseCache owner;

    public CacheCleanTask(final BaseCache cache)
    {
        super("CacheCleanTask");
        this.owner = cache;
    }

    @Override
    protected final Object doInBackground(final Object... params)
    {
        // The cast works because BaseCache passes a CacheEvictionPolicy[]; only its first element
        // is used.
        return clean((CacheEvictionPolicy[]) params);
    }

    private Void clean(final CacheEvictionPolicy... evictionPolicy)
    {
        try
        {
            // Reads owner.directory when the task runs, so a directory set later through
            // setDirectory is the one that gets cleaned.
            removeExpired(owner.directory, evictionPolicy[0]);
        }
        catch (final Throwable e)
        {
            // Any failure ends the whole pass, and files not yet visited stay.
            Log.e(BaseCache.tag, "Exception cleaning cache", e);
        }
        return null;
    }

    private void removeExpired(final File f, final CacheEvictionPolicy evictionPolicy)
    {
        if (f.isDirectory())
        {
            final String[] files = f.list();
            for (int i = 0; i < files.length; i++)
            {
                removeExpired(new File(f, files[i]), evictionPolicy);
            }
            return;
        }

        if (evictionPolicy.isExpired(f))
        {
            f.delete();
        }
    }
}
