package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.appid.AppIdentifier;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.UserAuthorization;
import com.amazon.identity.auth.device.datastore.UserAuthorizationDataSource;
import com.amazon.identity.auth.device.endpoint.TokenVendor;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Builds the authorization page's address and turns the page's code into a token.
 */
public class AuthorizationHelper
{
  /**
   * The authorization page: the system property map.oauth.url, else this machine.
   */
  private static final String OAUTH_URL_PROPERTY = "map.oauth.url";
  private static final String DEFAULT_OAUTH_URL = "http://127.0.0.1/ap/oa";

  /**
   * The scopes to ask for again: those asked for now and those granted before, each once.
   */
  public static String[] getCommonScopesForAuthorization(final Context context, final String[] scopes,
                                                         final String[] grantedScopes)
  {
    // LinkedHashSet drops repeats and keeps first-seen order. For example, scopes
    // {"profile","email"} and granted {"email","postal_code"} give
    // {"profile","email","postal_code"}.
    final Set<String> all = new LinkedHashSet<String>();
    if (scopes != null)
    {
      for (final String scope : scopes)
      {
        all.add(scope);
      }
    }
    if (grantedScopes != null)
    {
      for (final String scope : grantedScopes)
      {
        all.add(scope);
      }
    }
    // Either array may be null; if both are null, the result is an empty array.
    return all.toArray(new String[all.size()]);
  }

  /**
   * The page's address: client, response type (a code or a token), scopes, request id (returned as
   * state), redirect to amzn://package, the sandbox flag and language when given, the options' authz and
   * extra URL parameters.
   */
  public static String getOAuth2Url(final Context context, final String packageName, final String clientId,
                                    final String[] scopes, final String requestId, final boolean sandbox,
                                    final boolean returnAuthCode, final Bundle options, final String language)
  {
    final Uri.Builder builder = Uri.parse(System.getProperty(OAUTH_URL_PROPERTY, DEFAULT_OAUTH_URL)).buildUpon();
    if (clientId != null)
    {
      builder.appendQueryParameter("client_id", clientId);
    }
    builder.appendQueryParameter("response_type", returnAuthCode ? "code" : "token");
    // Scopes are joined by single spaces, e.g. {"profile","email"} gives "profile email". A null
    // array still sends an empty scope parameter.
    builder.appendQueryParameter("scope", scopes == null ? "" : TextUtils.join(" ", scopes));
    // The parser compares the returned state with exactly this string. Changing the prefix here
    // means changing STATE_PREFIX there.
    builder.appendQueryParameter("state", "clientRequestId=" + requestId);
    builder.appendQueryParameter("redirect_uri", "amzn://" + packageName);
    if (sandbox)
    {
      builder.appendQueryParameter("sandbox", "true");
    }
    if (language != null)
    {
      builder.appendQueryParameter("language", language);
    }
    // These are appended after the fixed parameters and do not replace them. A key that is already
    // present, such as "scope", ends up in the query twice.
    if (options != null)
    {
      appendAll(builder, options.getBundle("authzParams"));
      appendAll(builder, options.getBundle(AuthzConstants.BUNDLE_KEY.EXTRA_URL_PARAMS.val));
    }
    return builder.build().toString();
  }

  private static void appendAll(final Uri.Builder builder, final Bundle params)
  {
    if (params != null)
    {
      for (final String key : params.keySet())
      {
        // String.valueOf turns any Bundle value into text: a null value becomes "null", and an
        // array becomes its default toString.
        builder.appendQueryParameter(key, String.valueOf(params.get(key)));
      }
    }
  }

  /**
   * Records the grant of the response's scopes to the app family (when remember is set) and hands the
   * listener a token for them.
   */
  public void doCodeForTokenExchange(final Context context, final String packageName, final Bundle response,
                                     final boolean remember, final String directedId, final TokenVendor tokenVendor,
                                     final AppIdentifier appIdentifier, final AuthorizationListener listener)
  {
    final AppInfo appInfo = appIdentifier.getAppInfo(packageName, context);
    // Both the app record for the package and an authorization code are required. Without them the
    // listener gets ACCESS_DENIED and nothing is stored or vended.
    if (appInfo == null || response.getString(AuthzConstants.BUNDLE_KEY.AUTHORIZATION_CODE.val) == null)
    {
      listener.onError(new AuthError("No code or app to exchange it for", AuthError.ERROR_TYPE.ERROR_ACCESS_DENIED));
      return;
    }
    final String[] scopes = response.getStringArray(AuthzConstants.BUNDLE_KEY.SCOPES.val);
    if (remember)
    {
      // The grant is stored under the app family id before the token is vended. It therefore stays
      // recorded even if vending then fails.
      UserAuthorizationDataSource.getInstance(context).insert(new UserAuthorization(appInfo.getAppFamilyId(), scopes));
    }
    try
    {
      final Bundle result = new Bundle();
      result.putString(AuthzConstants.BUNDLE_KEY.TOKEN.val,
          tokenVendor.vendToken(directedId, scopes, context, response, appInfo));
      result.putStringArray(AuthzConstants.BUNDLE_KEY.SCOPES.val, scopes);
      listener.onSuccess(result);
    }
    catch (final IOException e)
    {
      // Network failures become a communication error. AuthErrors from the vendor reach the
      // listener unchanged, so each path ends in exactly one listener call.
      listener.onError(new AuthError("Error exchanging the code", e, AuthError.ERROR_TYPE.ERROR_COM));
    }
    catch (final AuthError e)
    {
      listener.onError(e);
    }
  }
}
