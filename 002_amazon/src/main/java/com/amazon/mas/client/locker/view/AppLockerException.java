/*
 * Unchecked, so query methods can throw it without declaring it; it also wraps JSON and delegate
 * failures.
 */
package com.amazon.mas.client.locker.view;

/**
 * A locker query that cannot be made as asked.
 */
public class AppLockerException extends RuntimeException {
    public AppLockerException(final String message) {
        super(message);
    }

    public AppLockerException(final Throwable cause) {
        super(cause);
    }
}
