/*
 * Holds the client error code and the optional message that the SSO error handler builds from a
 * registration error and passes on to the thrown exception; a null message makes the handler throw
 * the code-only exception.
 */
package com.amazon.mas.client.authentication.mapr5sso;

import com.amazon.mas.client.common.exception.MASClientErrorCode;

public class MAPError {

    private MASClientErrorCode masClientErrorCode;
    private String errorMessage;

    public void setErrorCode(MASClientErrorCode errorCode) {
        this.masClientErrorCode = errorCode;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public MASClientErrorCode getMasClientErrorCode() {
        return masClientErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
