/*
 * Status code error fixed at HTTP 401, the value getStatusCode returns.
 */
package com.obtalor.blowfish.exception;

import java.net.HttpURLConnection;

/**
 * Represents an Unauthorized response (status code 401).
 * 
 */
public class UnauthorizedError extends StatusCodeError {
	private static final long serialVersionUID = -4074109750815822496L;

	@Override
	public int getStatusCode() {
		return HttpURLConnection.HTTP_UNAUTHORIZED;
	}
}
