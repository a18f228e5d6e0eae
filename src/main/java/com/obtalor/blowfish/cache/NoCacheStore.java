package com.obtalor.blowfish.cache;

/**
 * A default implementation for {@link CacheStore} which does no caching.
 * 
 */
public class NoCacheStore implements CacheStore
{
    /**
     * Always a miss, so callers always go to the network.
     */
    @Override
	public ResponseCacheEntry get(String key)
    {
    	return null;
    }
    
    @Override
	public ResponseCacheEntry getStale(String key)
    {
    	return null;
    }
    
    /**
     * Reports every put as not cached.
     */
    @Override
	public boolean put(String key, ResponseCacheEntry entry)
    {
    	return false;
    }
}
