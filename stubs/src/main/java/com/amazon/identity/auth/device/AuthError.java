// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// An authorisation failure and its type.
package com.amazon.identity.auth.device;

import android.os.Bundle;

public class AuthError extends Exception {
    public enum ERROR_TYPE {
        ERROR_UNKNOWN, ERROR_ACCESS_DENIED, ERROR_COM, ERROR_REGISTRATION, ERROR_INVALID_TOKEN,
        ERROR_INVALID_GRANT, ERROR_WEBVIEW_SSL, ERROR_SERVER_REPSONSE
    }

    private final ERROR_TYPE type;

    public AuthError(String message, ERROR_TYPE type) {
        this(message, null, type);
    }

    public AuthError(String message, Throwable cause, ERROR_TYPE type) {
        super(message, cause);
        this.type = type;
    }

    public ERROR_TYPE getType() {
        return type;
    }

    /** The error as a result bundle: its type and message under "AUTH_ERROR_EXECEPTION". */
    public static Bundle getErrorBundle(AuthError error) {
        final Bundle bundle = new Bundle();
        bundle.putString("AUTH_ERROR_EXECEPTION", error.getType().name());
        bundle.putString("AUTH_ERROR_MESSAGE", error.getMessage());
        return bundle;
    }
}
