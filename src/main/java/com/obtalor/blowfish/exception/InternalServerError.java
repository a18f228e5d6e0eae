package com.obtalor.blowfish.exception;

import java.net.HttpURLConnection;

/**
 * Represents an internal server error (status code 500).
 * 
 */
public class InternalServerError extends StatusCodeError {
	/**
	 * Fixed id keeps serialized errors compatible across builds.
	 */
	private static final long serialVersionUID = -4280196459905803087L;

	@Override
	public int getStatusCode() {
		// HTTP Internal Server Error.
		return HttpURLConnection.HTTP_INTERNAL_ERROR;
	}
}
