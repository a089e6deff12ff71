/*
 * Loads the account summary for one directed ID, either from the encrypted preferences cache when
 * the account is already registered locally or through the parent device-type authenticator
 * otherwise. fetchAllTokens is the entry point: it checks registration through AuthUtils, picks
 * one path, and turns failures into a stored AuthenticationException instead of throwing. The
 * outcome lives in the accountSummary and authException fields, so getAccountSummary and
 * getAuthenticationException only have meaning after fetchAllTokens has run; before that both
 * return null. The Factory interface lets callers create one fetcher per account from just the
 * directed ID and primary flag.
 */
package com.amazon.mas.client.authentication.sso;

import android.content.Context;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.authentication.AuthUtils;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.authentication.deviceType.ParentDeviceTypeAuthenticator;
import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import javax.inject.Provider;

import org.json.JSONException;

/**
 * TokenFetcher is responsible for determining if we are already registered locally,
 * refresh tokens, and generate an AccountSummary.
 */
public class TokenFetcher {
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(TokenFetcher.class);

    /**
     * Assigned by whichever fetch path runs; stays null if that path throws before the assignment.
     */
    private AccountSummary accountSummary;
    /**
     * Set only when fetchAllTokens catches a failure; nothing in this class resets it to null.
     */
    private AuthenticationException authException;
    private final String directedId;
    private final boolean isPrimaryAccount;

    private final Context context;

    /**
     * Lazy, so the metrics logger is only obtained when the SSO path runs and records its timing.
     */
    private final Lazy<AuthenticationMetricsLogger> lazyAuthenticationMetricsLogger;

    private final EncryptedPreferences encryptedSharedPreferences;
    /**
     * The authenticator is requested from the provider only on the SSO path, never when the cached
     * registration is used.
     */
    private final Provider<ParentDeviceTypeAuthenticator> parentAuthenticatorProvider;

    /**
     * Takes only the per-account values; the remaining constructor arguments are not part of this
     * signature.
     */
    public interface Factory {
        TokenFetcher create(String directedId, boolean isPrimaryAccount);
    }

    public TokenFetcher(final Context aContext, final String aDirectedId,
            final boolean isPrimary,
            final Lazy<AuthenticationMetricsLogger> lazyAuthenticationMetricsLogger,
            final EncryptedPreferences aEncryptedSharedPreferences,
            final Provider<ParentDeviceTypeAuthenticator> parentAuthenticatorProvider) {
        // Only the context and directed ID are asserted non-null; the injected dependencies are
        // stored unchecked.
        Assert.notNull("appContext", aContext);
        Assert.notNull("directedId", aDirectedId);
        directedId = aDirectedId;
        isPrimaryAccount = isPrimary;
        context = aContext;
        this.lazyAuthenticationMetricsLogger = lazyAuthenticationMetricsLogger;
        encryptedSharedPreferences = aEncryptedSharedPreferences;
        this.parentAuthenticatorProvider = parentAuthenticatorProvider;
    }
    
    /**
     * Checks if registered locally in DMS' SharedPreferences.
     * 
     * @return True if registered, otherwise false.
     */
    public boolean isAppstoreRegistered() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(TokenFetcher.class,
                "isAppstoreRegistered");
        // The registration flag is looked up in the encrypted preferences by directed ID and
        // primary-account flag.
        final boolean isAppstoreRegistered = AuthUtils.getIsAppstoreRegistered(
                encryptedSharedPreferences, directedId, isPrimaryAccount);
        Profiler.scopeEnd(methodScope);
        return isAppstoreRegistered;
    }

    /**
     * If possible then fetch all credentials from shared preferences cache. If Appstore is not
     * registered, then perform SSO; Authenticate
     * 
     * @return true if Appstore is or has become registered, otherwise false.
     */
    public boolean fetchAllTokens() {
        final ProfilerScope methodScope = Profiler.methodScopeStart(TokenFetcher.class, 
        "fetchAllTokens");
        // Both helpers return true whenever they finish, so success stays false only when one of
        // the catch blocks below runs.
        boolean success = false;
        try {
            // A registered account is served from the preferences cache without calling the
            // authenticator.
            if (isAppstoreRegistered()) {
                success = createAccountSummaryFromSharedPreferences();
            } else {
                try {
                    success = performSSOAndCreateAccountSummary();
                } catch (final JSONException e) {
                    LOG.e("Exception while performing SSO: ", e);
                    // JSON failures from the SSO path are folded into an AuthenticationException
                    // so callers see a single exception type.
                    authException = new AuthenticationException(
                            new MASClientErrorCode("Authentication.errorCode.JSONException"));
                }
            }
        } catch (final AuthenticationException ae) {
            LOG.e("Exception while performing SSO: ", ae);
            authException = ae;
        } catch (final InterruptedException ie) {
            LOG.e("Exception while performing SSO: ", ie);
            authException = new AuthenticationException(
                    new MASClientErrorCode("Authentication.errorCode.InterruptedException"));
        }
        Profiler.scopeEnd(methodScope);
        return success;
    }

    private boolean performSSOAndCreateAccountSummary() throws JSONException, InterruptedException {
        final ProfilerScope methodScope = Profiler.methodScopeStart(TokenFetcher.class, 
        "performSSOAndCreateAccountSummary");
        // The nanoTime start is handed to the metrics logger in the finally block, so the timing
        // is recorded whether getAccountSummary returns or throws.
        final long ssoStartTime = System.nanoTime();
        try {
            final ParentDeviceTypeAuthenticator deviceTypeAuthenticator = parentAuthenticatorProvider.get();
            LOG.d("Completing SSO for: " + directedId);
            // If this call throws, accountSummary keeps whatever value it held before.
            accountSummary = deviceTypeAuthenticator
                    .getAccountSummary(directedId, isPrimaryAccount);
        } finally {
            lazyAuthenticationMetricsLogger.get().recordTimeMetricInMilli(
                    "com.amazon.mas.client.sso.TokenCacheAuthenticationService_getAccountSummaryFromCache",
                    ssoStartTime);
        }
        Profiler.scopeEnd(methodScope);
        // Returns true for any summary the authenticator returned, null included; the result only
        // says that no exception escaped.
        return true;
    }

    private boolean createAccountSummaryFromSharedPreferences() {
        // Whatever AuthUtils returns is stored, and the method reports success unconditionally.
        accountSummary = AuthUtils.getAccountSummaryFromSharedPreferences(encryptedSharedPreferences, context,
                directedId, isPrimaryAccount);
        return true;
    }

    /**
     * Get the fetched {@link AccountSummary}. Returned value could be null if for example SSO
     * fails.
     * 
     * @return the fetched AccountSummary.
     */
    public AccountSummary getAccountSummary() {
        return accountSummary;
    }

    /**
     * Returns the failure recorded by fetchAllTokens, or null when none was caught.
     */
    public AuthenticationException getAuthenticationException() {
        return authException;
    }
}
