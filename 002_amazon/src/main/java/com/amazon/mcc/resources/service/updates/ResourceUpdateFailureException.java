/*
 * Checked exception that signals a failed resource update. It can be built from a message, an
 * underlying cause, or both.
 */
package com.amazon.mcc.resources.service.updates;

public class ResourceUpdateFailureException extends Exception {

    public ResourceUpdateFailureException(String message) {
        super(message);
    }

    public ResourceUpdateFailureException(Throwable cause) {
        super(cause);
    }

    public ResourceUpdateFailureException(String message, Throwable cause) {
        super(message, cause);
    }

}
