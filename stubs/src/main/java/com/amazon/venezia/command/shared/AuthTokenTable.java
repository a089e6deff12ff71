// Stand-in for the host app store's command framework (com.amazon.venezia.command): reads the auth
// token kept for a content id from its auth-token store; without that store there is none.
package com.amazon.venezia.command.shared;

import android.content.Context;
import android.database.Cursor;

import javax.inject.Inject;

public class AuthTokenTable {
    private final Context context;

    @Inject
    public AuthTokenTable(Context context) {
        this.context = context;
    }

    public AuthTokenData getAuthTokenData(String contentId) {
        final Cursor cursor;
        try {
            cursor = context.getContentResolver().query(AuthTokenContract.AuthTokens.getContentUri(context),
                    new String[] {AuthTokenContract.AuthTokens.AUTH_TOKEN.toString()},
                    AuthTokenContract.AuthTokens.CONTENT_ID + " = ?", new String[] {contentId}, null);
        } catch (IllegalArgumentException noStore) {
            return null;
        }
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? new AuthTokenData(contentId, cursor.getString(0)) : null;
        } finally {
            cursor.close();
        }
    }
}
