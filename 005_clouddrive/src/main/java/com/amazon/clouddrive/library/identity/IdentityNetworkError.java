/*
 * Retryable identity failure that BlockingTokenAccessor throws for network errors.
 */
package com.amazon.clouddrive.library.identity;

public class IdentityNetworkError extends RetryableIdentityException {
    private static final long serialVersionUID = 4260367901379956723L;
}
