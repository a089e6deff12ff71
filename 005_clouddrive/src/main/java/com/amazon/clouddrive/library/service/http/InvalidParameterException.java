/*
 * There is only one constructor, so every instance carries both a message and the exception that
 * caused it.
 */
package com.amazon.clouddrive.library.service.http;

/**
 * An operation could not be built from the parameters it was given. Unchecked: callers that
 * build operations from fixed arguments need not catch it.
 */
public class InvalidParameterException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(final String detailMessage, final Exception e) {
		super(detailMessage, e);
	}
}
