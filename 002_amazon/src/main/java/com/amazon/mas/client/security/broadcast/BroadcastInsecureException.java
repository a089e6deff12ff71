package com.amazon.mas.client.security.broadcast;

/**
 * Thrown when a secure broadcast is attempted without the proper permission being held
 *
 */
public class BroadcastInsecureException extends RuntimeException {
    /**
     * Unchecked, so callers of send and register are not forced to catch it.
     */
    public BroadcastInsecureException(final String message) {
        super(message);
    }
}
