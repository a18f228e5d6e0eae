package com.obtalor.blowfish.cache;

/**
 * An interface for specifying the cache mechanism.
 * 
 */
public interface CacheStore
{
    /**
     * Fetches the {@link ResponseCacheEntry} from the cache store.
     * 
     * @param key Key under which the entry is cached.
     * @return The cache entry if any, or null otherwise.
     */
	ResponseCacheEntry get(String key);
    
    /**
     * Fetches the {@link ResponseCacheEntry} from the cache store.
     * 
     * @param key Key under which the entry is cached.
     * @return The cache entry if any, or null otherwise.
     */
    ResponseCacheEntry getStale(String key);
    
    /**
     * Caches the {@link ResponseCacheEntry} with the specified key.
     * 
     * @param key The key under which entry is cached.
     * @param cacheEntry Cache entry.
     * @return True if cached successfully, false otherwise.
     */
    boolean put(String key, ResponseCacheEntry cacheEntry);
}
