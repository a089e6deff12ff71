/*
 * Checked exception for failures that may succeed if retried. InvalidAuthTokenException,
 * StorageLimitException, ThrottlingException and UploadsNotCompletedException extend it, and it
 * optionally carries an HTTP status code.
 */
package com.amazon.clouddrive.library.service.http;

import org.apache.http.StatusLine;

public class TransientException extends Exception {
	private static final long serialVersionUID = -7388062009159547456L;
	/**
	 * This stays 0 for every constructor except the StatusLine one, so subclasses built with their
	 * default constructors report 0.
	 */
	private int statusCode;

	public TransientException() {
		super();
	}

	public TransientException(final String detailMessage) {
		super(detailMessage);
	}

	public TransientException(final String detailMessage, final Exception e) {
		super(detailMessage, e);
	}

	/**
	 * This constructor accepts only an Exception as the cause, not any Throwable as
	 * TerminalException does.
	 */
	public TransientException(final Exception e) {
		super(e);
	}

	public TransientException(final String uri, final StatusLine status) {
		super("HTTP request [" + uri + "] returned " + status.getStatusCode() + " " + status.getReasonPhrase());
		statusCode = status.getStatusCode();
	}

	/** Returns the status code of the HTTP response if applicable or 0. */
	public int getStatusCode() {
		return statusCode;
	}
}
