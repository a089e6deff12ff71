/*
 * Checked exception for failures that should not be retried. It can optionally carry the HTTP
 * status code of the response that caused it.
 */
package com.amazon.clouddrive.library.service.http;

import org.apache.http.StatusLine;

public class TerminalException extends Exception {
	private static final long serialVersionUID = 5185233477520399749L;
	/**
	 * This stays 0 unless the StatusLine constructor is used, so 0 means "not from an HTTP
	 * status."
	 */
	private int statusCode;

	public TerminalException() {
	}

	public TerminalException(final String detailMessage) {
		super(detailMessage);
	}

	public TerminalException(final String detailMessage, final Exception e) {
		super(detailMessage, e);
	}

	public TerminalException(final Throwable e) {
		super(e);
	}

	public TerminalException(final String uri, final StatusLine status) {
		// For example, uri "u" with status 404 and reason "Not Found" gives the message "HTTP
		// request [u] returned 404 Not Found".
		super("HTTP request [" + uri + "] returned " + status.getStatusCode() + " " + status.getReasonPhrase());
		statusCode = status.getStatusCode();
	}

	/** Returns the status code of the HTTP response if applicable or 0. */
	public int getStatusCode() {
		return statusCode;
	}
}
