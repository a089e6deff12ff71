package com.amazon.clouddrive.library.service.http;

/** Used to signal failure for network operations when there is no network available. */
@SuppressWarnings("serial")
public class NoNetworkException extends AcceptableTerminalException {

	/**
	 * The message is fixed, and no cause can be attached.
	 */
	public NoNetworkException() {
		super("No network connection available");
	}
}
