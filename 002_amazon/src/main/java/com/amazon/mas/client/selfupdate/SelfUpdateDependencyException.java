package com.amazon.mas.client.selfupdate;

import com.amazon.mas.client.common.exception.MASClientErrorCode;

/**
 * Self update failure caused by one of its dependencies.
 */
public class SelfUpdateDependencyException extends SelfUpdateException {

    /**
     * Same fields as the parent; only the type marks the failure as coming from a dependency.
     */
    public SelfUpdateDependencyException(final String message, final Throwable t, final MASClientErrorCode error) {
        super(message, t, error);
    }
}
