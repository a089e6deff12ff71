/*
 * Checked base type for the identity failures in this package.
 */
package com.amazon.clouddrive.library.identity;

public class IdentityException extends Exception {
    private static final long serialVersionUID = 2596341858565512977L;
}
