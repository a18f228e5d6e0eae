package com.obtalor.blowfish.exception;

/**
 * Error while consuming the input stream of a connection.
 * 
 */
public class ConsumeInputStreamError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8208194368992586450L;
}
