package com.obtalor.blowfish.exception;

/**
 * Error while creating a connection to the server.
 * 
 */
public class CreateConnectionError extends BlowFishError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = 8208194368992586450L;
}
