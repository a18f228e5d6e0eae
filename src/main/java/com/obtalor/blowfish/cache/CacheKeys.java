/*
 * Maps arbitrary strings to file-name-safe keys by hashing them with MD5 and encoding the digest
 * as URL-safe Base64.
 */
package com.obtalor.blowfish.cache;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class for turning keys into file name safe cache keys.
 * 
 */
public class CacheKeys
{
    public static String toKey(String key)
    {
    	try
		{
			MessageDigest messageDigest = MessageDigest.getInstance( "MD5" );
			// A 16-byte digest encodes to 24 characters ending in ==, and the trailing line break
			// that these flags add becomes a dash, giving 25 characters.
			return Base64.encodeToString(messageDigest.digest(key.getBytes()), Base64.URL_SAFE).replace("\n", "-").replace("\r", "-");
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			// Without MD5 the raw bytes are encoded instead, so the key length grows with the
			// input.
			return Base64.encodeToString(key.getBytes(), Base64.URL_SAFE).replace("\n", "-").replace("\r", "-");
		}
    }
}
