package com.obtalor.blowfish.cache;

import android.content.Context;

/**
 * A {@link CacheStore} implementation that stores the response bodies on disk.
 * 
 */
public class DiskCacheStore implements CacheStore
{
	protected FileCache diskCache;
	
	/**
	 * Private so instances come only from create, which always runs init before returning.
	 */
	private DiskCacheStore()
	{
	}
	
	public static DiskCacheStore create(Context context)
	{
		DiskCacheStore diskCacheStore = new DiskCacheStore();
		diskCacheStore.init(context);
		return diskCacheStore;
	}
	
    /**
     * Retrieves {@link ResponseCacheEntry} from content with the specified key.
     * 
     * @param key The key to fetch the entry.
     * @return The {@link ResponseCacheEntry} entry which holds the data and the date the response was saved, null if the entry was not found.
     */
    @Override
	public ResponseCacheEntry get(String key)
    {
    	// The raw key is hashed first, so get and put must both use this same mapping to hit the
    	// same file.
    	return diskCache.readEntry(CacheKeys.toKey(key));
    }
    
    /**
     * The disk store offers no stale lookup; callers always get null here.
     */
    @Override
	public ResponseCacheEntry getStale(String key)
    {
    	return null;
    }
    
    /**
     * Caches a {@link ResponseCacheEntry} under the specified key.
     * @param key The key under which the entry is cached.
     * @param entry The entry to be cached.
     * @return true if caching was successful, false otherwise.
     */
    @Override
	public boolean put(String key, ResponseCacheEntry entry)
    {
    	// Writes go through the same hashed key as get, replacing any earlier file for that key.
    	return diskCache.writeEntry(entry, CacheKeys.toKey(key));
    }
    
    protected void init(Context context)
    {
    	// A null directory name puts entries straight into the app's cache directory.
    	diskCache = FileCache.create(context, null);
    }
}
