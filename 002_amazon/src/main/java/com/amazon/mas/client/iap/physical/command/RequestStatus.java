package com.amazon.mas.client.iap.physical.command;

/**
 * Outcome of a physical command. The validator sets FAILED for missing fields and NOT_SUPPORTED
 * for disabled, unsupported or block-listed requests.
 */
public enum RequestStatus {

    /**
     * Request was successful.
     */
    SUCCESSFUL,

    /**
     * Request is in progress.
     */
    PENDING,

    INVALID_ID,

    /**
     * The action was not supported.
     */
    NOT_SUPPORTED,

    NO_MORE_DATA,

    /**
     * The request failed.
     */
    FAILED,

    INVALID_PARAMETER;

}
