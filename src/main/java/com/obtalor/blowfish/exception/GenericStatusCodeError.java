package com.obtalor.blowfish.exception;

/**
 * Generic representation of a {@link StatusCodeError}, holding any status code.
 * 
 */
public class GenericStatusCodeError extends StatusCodeError {
	private static final long serialVersionUID = -4280196459905803087L;

	/**
	 * The code of the error.
	 */
	protected final int mCode;

	/**
	 * Creates a new {@link GenericStatusCodeError} using the status code.
	 * 
	 * @param code Status code of the response.
	 */
	public GenericStatusCodeError(int code) {
		// Any int is taken as given; the range is not checked, so codes outside HTTP's range pass
		// through.
		mCode = code;
	}

	/**
	 * Gets the status code for this error.
	 * 
	 * @return The error status code.
	 */
	@Override
	public int getStatusCode() {
		return mCode;
	}
}
