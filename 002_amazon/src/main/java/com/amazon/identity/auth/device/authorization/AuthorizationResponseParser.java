/*
 * Checks a redirect address against the request that produced it and sorts it into one of four
 * outcomes: success, cancel, invalid token or other failure. On success it yields a Bundle with
 * the code, ready for AuthorizationHelper's token exchange.
 */
package com.amazon.identity.auth.device.authorization;

import android.net.Uri;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.service.MAPServiceResult;

/**
 * Reads the authorization page's redirect (amzn://package?code=...&state=clientRequestId=...).
 */
public class AuthorizationResponseParser
{
  private static final String STATE_PREFIX = "clientRequestId=";

  /**
   * The code and the scopes on success; a cancel bundle when the user denied access; an error when the
   * redirect belongs to another request or carries another error.
   */
  public Bundle extractResultsBundle(final String url, final String requestId, final String[] scopes)
      throws AuthError
  {
    final Uri uri = Uri.parse(url);
    final String state = uri.getQueryParameter("state");
    // The check runs before any error is read, so a redirect for another request fails even if it
    // reports success. For requestId "r1", only state "clientRequestId=r1" passes.
    if (state == null || !state.equals(STATE_PREFIX + requestId))
    {
      throw new AuthError("Redirect for another request", AuthError.ERROR_TYPE.ERROR_SERVER_REPSONSE);
    }
    final String error = uri.getQueryParameter("error");
    if ("access_denied".equals(error))
    {
      // A user denial is treated as a cancel and not as an error.
      return MAPServiceResult.getOnCancelBundle(1, scopes);
    }
    if ("invalid_token".equals(error))
    {
      throw new AuthError("Invalid token", AuthError.ERROR_TYPE.ERROR_INVALID_TOKEN);
    }
    final String code = uri.getQueryParameter("code");
    // This covers any other error value, and also a redirect that has no error but no code either;
    // the message then ends in "null".
    if (error != null || code == null)
    {
      throw new AuthError("Authorization failed: " + error, AuthError.ERROR_TYPE.ERROR_SERVER_REPSONSE);
    }
    final Bundle results = new Bundle();
    results.putString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val, code);
    // The scopes come from the caller, not from the redirect.
    results.putStringArray(AuthzConstants.BUNDLE_KEY.SCOPES.val, scopes);
    return results;
  }
}
