package com.obtalor.blowfish.exception;

/**
 * Thrown when max response size was reached.
 *
 */
public class MaxResponseSizeReachedError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8208194368992586450L;
}
