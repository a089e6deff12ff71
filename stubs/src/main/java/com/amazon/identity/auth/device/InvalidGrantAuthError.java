// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// A grant (authorisation) that the account no longer holds.
package com.amazon.identity.auth.device;

public class InvalidGrantAuthError extends AuthError {
    public InvalidGrantAuthError(String message) {
        super(message, ERROR_TYPE.ERROR_INVALID_GRANT);
    }
}
