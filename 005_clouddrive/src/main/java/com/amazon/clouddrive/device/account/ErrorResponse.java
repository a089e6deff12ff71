package com.amazon.clouddrive.device.account;

/**
 * Represents errors returned by the authentication services.
 * 
 * @see DeviceMasterErrorResponse
 * 
 */
public interface ErrorResponse {

    /**
     * Get the error type.
     * 
     * @return the error type
     */
    public int getErrorCode();

}
