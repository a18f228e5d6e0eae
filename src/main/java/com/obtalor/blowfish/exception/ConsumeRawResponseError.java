package com.obtalor.blowfish.exception;

/**
 * Error while consuming the raw response obtained from the server.
 * 
 */
public class ConsumeRawResponseError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8208194368992586450L;
}
