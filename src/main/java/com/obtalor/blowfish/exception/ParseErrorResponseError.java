package com.obtalor.blowfish.exception;

/**
 * Error while parsing an error response.
 *
 */
public class ParseErrorResponseError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8208194368992586450L;
}
