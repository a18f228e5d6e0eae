package com.obtalor.blowfish.exception;

import java.net.HttpURLConnection;

/**
 * Represents a Not Found response (status code 404).
 * 
 */
public class NotFoundError extends StatusCodeError {
	private static final long serialVersionUID = -4074109750815822496L;

	@Override
	public int getStatusCode() {
		// HTTP Not Found.
		return HttpURLConnection.HTTP_NOT_FOUND;
	}
}
