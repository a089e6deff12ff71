package com.amazon.clouddrive.library.service.http;

/** Thrown when user tries to request more URLs before the previous ones have been used to upload their data. */
public class UploadsNotCompletedException extends TransientException {
	/**
	 * No constructors are declared, so the message is null and the status code is 0.
	 */
	private static final long serialVersionUID = 1L;

}
