package com.obtalor.blowfish.exception;

/**
 * Error on the network level.
 * 
 */
public class NetworkError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8159109878755867921L;
}
