package com.obtalor.blowfish.exception;

/**
 * A base error for a status code from the server.
 * 
 */
public abstract class StatusCodeError extends BlowFishError {
	/**
	 * Subclasses fix or carry the HTTP code returned below.
	 */
	private static final long serialVersionUID = 1216067338945251697L;

	/**
	 * Gets a status code of this error.
	 * 
	 * @return The error status code.
	 */
	public abstract int getStatusCode();

}
