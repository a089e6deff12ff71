package com.amazon.mas.client.deviceservice.response;

import org.apache.http.HttpException;

/**
 * A custom exception class to carry the error body, error type and the
 * request ID from the server. 
 */
public class DeviceServiceException extends HttpException {
	private final String errorType;
	private final String errorBody;
	private final String requestId;
	
	/**
	 * requestId may be a placeholder string rather than a server value; see
	 * ErrorTypeResponseInterceptor.
	 */
	public DeviceServiceException(String errorType,
			String errorBody, String requestId) {
		
		// The error type is also the exception message, so getMessage() returns it.
		super(errorType);
		this.errorType = errorType;
		this.errorBody = errorBody;
		this.requestId = requestId;
	}

	/**
	 * Get the error type
	 * @return the error type
	 */
	public String getErrorType() {
		return this.errorType;
	}

	/**
	 * Get the request ID
	 * @return the request ID
	 */
	public String getRequestId() {
		return this.requestId;
	}
}
