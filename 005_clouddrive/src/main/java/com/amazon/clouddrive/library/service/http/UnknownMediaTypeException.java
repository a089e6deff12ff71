package com.amazon.clouddrive.library.service.http;

/** Service error codes returned when the content type of the uploaded file cannot be recognized. */
public class UnknownMediaTypeException extends Exception {
	/**
	 * Extends Exception directly, so it is neither transient nor terminal and has no status code.
	 */
	private static final long serialVersionUID = 205115669189848909L;

	public UnknownMediaTypeException(final String message) {
		super(message);
	}
}
