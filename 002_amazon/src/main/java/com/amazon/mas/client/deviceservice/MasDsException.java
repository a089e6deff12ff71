package com.amazon.mas.client.deviceservice;

/**
 * A general exception that indicates a failure during device service method execution
 */
public class MasDsException extends Exception {

	/**
	 * Construct a new exception
	 * @param message exception message
	 * @param exception causing exception
	 */
	public MasDsException(String message, Throwable exception) {
		// Keeps the cause so callers can see the underlying failure.
		super(message, exception);
	}
}
