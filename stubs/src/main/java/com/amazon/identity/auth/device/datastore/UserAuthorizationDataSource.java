// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// The granted authorisations by app family, kept in the app's own preferences (the scopes separated by
// spaces).
package com.amazon.identity.auth.device.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.identity.auth.device.dataobject.UserAuthorization;

public final class UserAuthorizationDataSource {
    private final SharedPreferences store;

    private UserAuthorizationDataSource(Context context) {
        store = context.getApplicationContext().getSharedPreferences("signin.authorizations", Context.MODE_PRIVATE);
    }

    public static UserAuthorizationDataSource getInstance(Context context) {
        return new UserAuthorizationDataSource(context);
    }

    public void insert(UserAuthorization authorization) {
        final String[] scopes = authorization.getRequestedScopes();
        store.edit().putString(authorization.getAppFamilyId(), scopes == null ? "" : TextUtils.join(" ", scopes)).commit();
    }

    public UserAuthorization findByPrimaryKey(String appFamilyId) {
        final String scopes = store.getString(appFamilyId, null);
        if (scopes == null) {
            return null;
        }
        return new UserAuthorization(appFamilyId, scopes.length() == 0 ? new String[0] : scopes.split(" "));
    }

    public boolean deleteByPrimaryKey(String appFamilyId) {
        final boolean found = store.contains(appFamilyId);
        store.edit().remove(appFamilyId).commit();
        return found;
    }
}
