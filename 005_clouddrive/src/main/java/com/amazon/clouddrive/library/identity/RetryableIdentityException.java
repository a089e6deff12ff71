/*
 * Groups the retryable identity exceptions, such as IdentityNetworkError.
 */
package com.amazon.clouddrive.library.identity;

public class RetryableIdentityException extends IdentityException {
    private static final long serialVersionUID = -7814761727839964918L;

}
