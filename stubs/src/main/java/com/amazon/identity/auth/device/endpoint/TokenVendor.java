// Stand-in for the maker's sign-in library (authorisation part): a plain in-process version that lets
// the code run; no real tokens or servers.
// Gives an app an access token for an account.
package com.amazon.identity.auth.device.endpoint;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.dataobject.AppInfo;

import java.io.IOException;

public interface TokenVendor {
    String vendToken(String directedId, String[] scopes, Context context, Bundle options, AppInfo appInfo)
            throws IOException, AuthError;
}
