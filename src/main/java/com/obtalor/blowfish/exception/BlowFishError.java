package com.obtalor.blowfish.exception;

/**
 * Base class of all BlowFish errors.
 * 
 */
public class BlowFishError extends Exception {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = -1374722491815527389L;
}
