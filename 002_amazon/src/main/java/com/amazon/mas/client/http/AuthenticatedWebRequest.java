/*
 * Extends the default request so that building its HttpRequest also attaches account credentials:
 * the device token and a signed digest when the account has a device key, or else the account's
 * access token. The credentials are added once, when getRequest first builds the request, for the
 * directed id given to the constructor.
 */
package com.amazon.mas.client.http;

import android.content.Context;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.dscommon.signature.SignatureBuilder;
import com.amazon.mas.client.dscommon.signature.SignatureBuilderException;

import java.net.URI;

import javax.inject.Inject;

import org.apache.http.HttpRequest;
import org.apache.http.MethodNotSupportedException;

/**
 * A request signed for one account: it carries the account's device token and a request digest
 * signed with its device key over the method, URI, body and time.
 */
public class AuthenticatedWebRequest extends DefaultWebRequest
{
    private static final Logger LOG = Logger.getLogger(AuthenticatedWebRequest.class);

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    Context context;

    /**
     * Injection runs after the super constructor, but the fields are only read in
     * createHttpRequest, which getRequest calls later, so they are set by then.
     */
    protected AuthenticatedWebRequest(AbstractWebRequest request, String directedId)
    {
        super(request, directedId);
        DaggerAndroid.inject(this);
    }

    @Override
    protected HttpRequest createHttpRequest(String method, String uri, String body, int timeout, String plid)
            throws MethodNotSupportedException
    {
        // The default request is built first, so its headers are present before the credentials
        // are added.
        HttpRequest request = super.createHttpRequest(method, uri, body, timeout, plid);
        // Only an account already prepared signs: preparing it here would start its device
        // registration again from inside the registration request.
        AccountSummary account = accountSummaryProvider.isAccountPrepared(plid)
                ? accountSummaryProvider.getAccountSummary(plid) : null;
        if (account == null || account.getDeviceKey() == null)
        {
            // Until the device is registered for the account, the sign-in service's access token
            // names the account (as for the registration itself).
            LOG.w("No device credentials for the account, request is not signed");
            try
            {
                // Blocks on the token call; any failure, including a missing token, leaves the
                // request without credentials.
                request.setHeader("x-amz-access-token", new TokenManagement(context).getToken(plid,
                        "com.amazon.dcp.sso.token.oauth.amazon.access_token", null, null).get().getString("value_key"));
            }
            catch (Exception e)
            {
                LOG.w("No access token for the account", e);
            }
            return request;
        }
        try
        {
            // A null body is signed as the empty string.
            String signature = new SignatureBuilder().withPrivateKey(account.getDeviceKey())
                    .withDeviceToken(account.getDeviceToken()).withHttpVerb(method).withURI(URI.create(uri))
                    .withBody(body == null ? "" : body).withCurrentTime().createSignature();
            request.setHeader("X-ADP-Authentication-Token", account.getDeviceToken());
            request.setHeader("X-ADP-Request-Digest", signature);
        }
        catch (SignatureBuilderException e)
        {
            // A failed signature is logged and the request is still returned, without either
            // header.
            LOG.e("Could not sign request", e);
        }
        return request;
    }
}
