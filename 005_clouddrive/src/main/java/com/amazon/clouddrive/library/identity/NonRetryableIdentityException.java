/*
 * Groups the non-retryable identity exceptions, such as AuthErrorException.
 */
package com.amazon.clouddrive.library.identity;

public class NonRetryableIdentityException extends IdentityException {
    private static final long serialVersionUID = -8071811632241436380L;

}
