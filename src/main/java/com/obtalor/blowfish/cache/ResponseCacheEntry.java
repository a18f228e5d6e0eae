package com.obtalor.blowfish.cache;

import java.io.Serializable;

/**
 * Represents a cached response entry.
 * 
 */
public class ResponseCacheEntry implements Serializable
{
    /**
     * Fixed version id so serialized entries stay readable while the fields keep their types.
     */
    private static final long serialVersionUID = 7998257113140850794L;

    /**
     * The response data.
     */
    public final byte[] mData;

    /**
     * The date when this response was created/stored in the cache.
     */
    public final long mDate;

    /**
     * Creates a new cache entry with the specified data and date.
     * 
     * @param data The response data.
     * @param date The date stored in the cache.
     */
    public ResponseCacheEntry(byte[] data, long date)
    {
        // The array is stored as given, so later changes to the caller's array show through this
        // entry.
        mData = data;
        mDate = date;
    }
}
