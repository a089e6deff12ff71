// Stand-in for the host app store's command framework (com.amazon.venezia.command): the contract of
// its auth-token store, which keeps the auth token issued for each content id.
package com.amazon.venezia.command.shared;

import android.content.Context;
import android.net.Uri;

public final class AuthTokenContract {
    private AuthTokenContract() {
    }

    public enum AuthTokens {
        CONTENT_ID("content_id"), AUTH_TOKEN("auth_token");

        private final String column;

        AuthTokens(String column) {
            this.column = column;
        }

        public static Uri getContentUri(Context context) {
            return Uri.parse("content://com.amazon.venezia.command.authtokens-" + context.getPackageName() + "/auth_tokens");
        }

        @Override
        public String toString() {
            return column;
        }
    }
}
