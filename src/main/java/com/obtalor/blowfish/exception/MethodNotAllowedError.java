package com.obtalor.blowfish.exception;

import java.net.HttpURLConnection;

/**
 * Represents a Method Not Allowed (status code 405).
 * 
 */
public class MethodNotAllowedError extends StatusCodeError {
	private static final long serialVersionUID = 1216067338945251697L;

	@Override
	public int getStatusCode() {
		// HTTP Method Not Allowed.
		return HttpURLConnection.HTTP_BAD_METHOD;
	}
}
