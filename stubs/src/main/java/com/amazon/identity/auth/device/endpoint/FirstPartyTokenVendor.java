// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Vends tokens for a maker's own app: only to a registered account and only for scopes that the
// account has granted the app family (an invalid grant otherwise). The token is made from the
// account's sign-in token, the client id and the scopes.
package com.amazon.identity.auth.device.endpoint;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.InvalidGrantAuthError;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.UserAuthorization;
import com.amazon.identity.auth.device.datastore.UserAuthorizationDataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirstPartyTokenVendor implements TokenVendor {
    @Override
    public String vendToken(String directedId, String[] scopes, Context context, Bundle options, AppInfo appInfo)
            throws IOException, AuthError {
        if (directedId == null || !new MAPAccountManager(context).isAccountRegistered(directedId)) {
            throw new AuthError("No registered account", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED);
        }
        final UserAuthorization granted = UserAuthorizationDataSource.getInstance(context)
                .findByPrimaryKey(appInfo.getAppFamilyId());
        final String[] asked = scopes == null ? new String[0] : scopes;
        if (granted == null || !Arrays.asList(granted.getRequestedScopes()).containsAll(Arrays.asList(asked))) {
            throw new InvalidGrantAuthError("Scopes not granted: " + Arrays.toString(asked));
        }
        final List<String> sorted = Arrays.asList(asked.clone());
        Collections.sort(sorted);
        return "Atza|" + Integer.toHexString((directedId + "|" + appInfo.getClientId() + "|" + sorted).hashCode());
    }
}
