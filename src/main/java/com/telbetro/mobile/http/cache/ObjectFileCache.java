/*
 * Two-level cache of serializable objects: a bounded in-memory map from BaseCache, backed by one
 * file per key in a directory, with each file named by the MD5 hex of its key. loadObject checks
 * memory first, then falls back to the file and promotes what it reads into memory. saveObject
 * writes to memory first and then to the file. Read and write failures are swallowed, so on load a
 * missing entry and an unreadable file both yield null.
 */
package com.telbetro.mobile.http.cache;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 待缓存对象需要实现Serializable接口.
 *
 */
public class ObjectFileCache extends BaseCache<String, Object>
{
    private final static String tag            = ObjectFileCache.class.getSimpleName();
    /**
     * Shared instance; the eviction policy and the 30-entry limit are fixed when it is first
     * created.
     */
    private static ObjectFileCache instance      = null;
    private final static int      maxEntries    = 30;
    private final static CacheEvictionPolicy EXPIRY_AFTER_ONE_DAY = new ExpiryAfterOneDay();

    /**
     * 设置缓存过期策略、最大缓存个数.
     */
    private ObjectFileCache(final File directory, final CacheEvictionPolicy evictionPolicy, final int maxEntries)
    {
        super(directory, evictionPolicy, maxEntries);
    }

    /**
     * 单例工厂方法.
     * @param dir 缓存资源文件存放目录.
     * @return 缓存类实例.
     */
    public static ObjectFileCache getInstance(final File dir)
    {
        // A later call only switches the directory; no cleaning pass runs for it, since that
        // starts only in the constructor.
        if (instance != null)
        {
            instance.setDirectory(dir);
        }
        else
        {
            instance = new ObjectFileCache(dir, EXPIRY_AFTER_ONE_DAY, maxEntries);
        }

        return instance;
    }

    /**
     * 对字符串进行md5摘要.
     * @param input 欲digest的字符串.
     * @return 摘要.
     * @throws NoSuchAlgorithmException 当前运行环境抛此异常
     */
    private static synchronized String md5(final String input) throws NoSuchAlgorithmException
    {
        final MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset.
        md.update(input.getBytes());
        final byte[] messageDigest = md.digest();
        final StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < messageDigest.length; i++)
        {
            // The 0xFF mask turns the signed byte into 0 to 255 before hex conversion, so byte -1
            // becomes "ff".
            md5.append(Integer.toHexString(0xFF & messageDigest[i]));
        }
        return md5.toString();
    }

    /**
     * 获取某个缓存的资源文件.
     * @param key 缓存唯一键值
     * @return 资源文件对象
     * @throws NoSuchAlgorithmException 当前运行环境抛此异常
     */
    private File fileFor(final String key) throws NoSuchAlgorithmException
    {
        // Null when no directory is set; callers check getDirectory() before they use the result.
        File f = null;
        if (getDirectory() != null)
        {
            f = new File(getDirectory(), md5(key));
        }
        return f;
    }

    /**
     * 从某磁盘文件读出可缓存对象.
     * @param f 可缓存对象存放文件.
     * @return 缓存对象.
     */
    private static Object readFromFile(final File f)
    {
        Object data = null;
        ObjectInputStream objInput = null;
        FileInputStream fileInput = null;
        try
        {
            fileInput = new FileInputStream(f);
            objInput = new ObjectInputStream(fileInput);
            // Any failure while opening or deserialising leaves data null.
            data = objInput.readObject();
        }
        catch (final Exception e)
        {
        }
        finally
        {
            // Closing the ObjectInputStream also closes the FileInputStream under it; the
            // FileInputStream is closed directly only when the object stream was never created.
            if (objInput != null)
            {
                try
                {
                    objInput.close();
                }
                catch (final Exception e)
                {
                }
            }
            else if (fileInput != null)
            {
                try
                {
                    fileInput.close();
                }
                catch (final Exception e)
                {
                }
            }
        }
        return data;
    }

    public final Object loadObject(final String key)
    {
        Object data = get(key);
        // The disk is read only on a memory miss and only when a directory is set.
        if ((data == null) && (getDirectory() != null))
        {
            try
            {
                final File f = fileFor(key);
                if (f.exists())
                {
                    data = readFromFile(f);
                    if (data != null)
                    {
                        // Promotes the loaded object into the LRU map, so the next lookup skips
                        // the disk.
                        put(key, data);
                    }
                }
            }
            catch (final Throwable e)
            {
                Log.e(tag, "Exception loading data.", e);
            }
        }
        return data;
    }

    public final void saveObject(final String key, final Object obj)
    {
        if (obj != null)
        {
            // The object is cached in memory even if the file write below fails.
            put(key, obj);
            if (getDirectory() != null)
            {
                try
                {
                    final File f = fileFor(key);
                    if ((getDirectory() != null) && (obj != null))
                    {

                        ObjectOutputStream objOutput = null;
                        try
                        {
                            // Overwrites any earlier file for the same key.
                            objOutput = new ObjectOutputStream(new FileOutputStream(f));
                            objOutput.writeObject(obj);
                        }
                        catch (final Exception e)
                        {
                        }
                        finally
                        {
                            if (objOutput != null)
                            {
                                try
                                {
                                    objOutput.close();
                                }
                                catch (final Exception e)
                                {
                                }
                            }
                        }
                    }
                }
                catch (final Throwable e)
                {
                    Log.e(tag, "Exception saving data.", e);
                }
            }
        }
    }
}
