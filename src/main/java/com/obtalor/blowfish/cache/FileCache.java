/*
 * Stores each cache entry as a file named after the key plus .cache in the app cache directory, or
 * in a subdirectory of it. writeEntry writes an 8-byte big-endian timestamp followed by the body,
 * and readEntry reverses that layout, so both must agree on the header size. Failures in either
 * direction are caught, printed and reported as null or false.
 */
package com.obtalor.blowfish.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * A cache storing the entries as files in the application's cache directory.
 * 
 */
public class FileCache
{
	protected File cacheDir;
	
	private FileCache()
	{
	}
	
	/**
	 * A null dirName uses the cache directory itself; otherwise a subdirectory is used, and
	 * writeEntry creates it on the first write.
	 */
	public static FileCache create(Context context, String dirName)
	{
		FileCache diskCache = new FileCache();
		if (dirName != null)
		{
			diskCache.cacheDir = new File(context.getCacheDir(), dirName);
		}
		else
		{
			diskCache.cacheDir = context.getCacheDir();
		}		
		return diskCache;
	}
	
	protected long bytesToLong( byte[] bytes )
	{
		// ByteBuffer defaults to big-endian, matching longToBytes; flip resets the position so
		// getLong reads from the first byte.
		ByteBuffer buffer = ByteBuffer.allocate( 8 );
		buffer.put( bytes );
		buffer.flip();//need flip 
		return buffer.getLong();
	}
	
	protected byte[] longToBytes( long x )
	{   
	    ByteBuffer buffer = ByteBuffer.allocate( 8 );   
	    buffer.putLong(x);   
	    return buffer.array();   
	}
	
	protected ResponseCacheEntry readEntry(String key)
	{
		try
		{
			File file = new File(cacheDir, key + ".cache");
			if (!file.exists())
			{
				return null;
			}
			
			FileInputStream fis = new FileInputStream(file);

			// 8 byte header holding the date
			byte[] headerBytes = new byte[8];
			// The content length is the stream's remaining bytes minus the 8-byte header.
			byte[] content = new byte[fis.available() - 8];
			
			// read header
			fis.read(headerBytes, 0, 8);
			
			// read content
			fis.read(content, 0, fis.available());
			
			fis.close();
			
			// decipher date modified
			long dateModified = bytesToLong(headerBytes);
			
			return new ResponseCacheEntry(content, dateModified);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	protected boolean writeEntry(ResponseCacheEntry entry, String key)
	{
		try
		{
			File file = new File(cacheDir, key + ".cache");
			if (file.exists())
			{
				// Any existing file for the key is removed first, so a write replaces the old
				// entry.
				file.delete();
			}
			file.getParentFile().mkdirs();

			Log.d("DISK", "file: " + file.getAbsolutePath());
			
			FileOutputStream fos = new FileOutputStream(file);
						
			// write date
			fos.write(longToBytes(entry.mDate));
			
			// write file contents
			fos.write(entry.mData);
			
			fos.close();
			
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
