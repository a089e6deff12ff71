package com.amazon.clouddrive.library.service.http;

/** Service exception thrown when several requests occur consecutively too fast. */
public class ThrottlingException extends TransientException {
	/**
	 * No constructors are declared, so the message is null and the status code is 0.
	 */
	private static final long serialVersionUID = 1L;

}
