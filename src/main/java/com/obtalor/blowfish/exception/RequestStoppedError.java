package com.obtalor.blowfish.exception;

/**
 * Error for a request that was stopped.
 *
 */
public class RequestStoppedError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8208194368992586450L;
}
