/*
 * Marks a rejected or invalid authentication token as a TransientException, with an optional
 * detail message.
 */
package com.amazon.clouddrive.library.service.http;

public class InvalidAuthTokenException extends TransientException {
	private static final long serialVersionUID = 1L;

	public InvalidAuthTokenException() {
		super();
	}

	public InvalidAuthTokenException(String detailMessage) {
		super(detailMessage);
	}

}
