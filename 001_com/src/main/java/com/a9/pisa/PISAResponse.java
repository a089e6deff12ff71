package com.a9.pisa;

/**
 * Fields every PISA answer carries: the status ("SUCCESS" or "FAILURE"), and on failure a code
 * and a message.
 */
public class PISAResponse {
    protected String status;
    protected String code;
    protected String message;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
