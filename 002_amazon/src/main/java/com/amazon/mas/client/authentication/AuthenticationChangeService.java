/*
 * An IntentService that handles broadcasts about account changes, one intent at a time.
 * onHandleIntent injects dependencies, compares the action string and calls one of four handlers.
 * The handlers check account state through MAP and then update the session, fetch account
 * summaries or deregister accounts through the lazily created AccountSummaryProvider. An
 * AuthenticationException is logged and dropped. For the primary-removed and account-added
 * actions, the caller's ResultReceiver is notified only when the handler returns normally.
 */
package com.amazon.mas.client.authentication;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPBroadcastReceiver;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.identity.auth.device.api.MultipleAccountManager;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

/**
 * Handles broadcast actions and requests specifically related to authentication changes
 */
public class AuthenticationChangeService extends IntentService {
    private static final Logger LOG = Logger.getLogger(AuthenticationChangeService.class);

    /**
     * handleAccountAdded casts the provided preferences to EncryptedPreferences, so this binding
     * must supply that type or the cast throws.
     */
    @Inject
    @Named("encrypted")
    Provider<SharedPreferences> providedSharedPreferences;

    /**
     * Through Lazy, the summary provider is created on the first get call, and every later get
     * returns that same instance.
     */
    @Inject
    Lazy<AccountSummaryProvider> provider;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    /**
     * Constructs a new instance of the AuthenticationChangeService
     */
    public AuthenticationChangeService() {
        super("AuthenticationChangeService");
    }

    /**
     * Determines what the intent is, calls the appropriate handler and notifies the parcelable callback if present
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        // Injection runs for each intent before any handler reads the fields; without it they
        // would all be null.
        DaggerAndroid.inject(this);

        // The scope is closed in the finally block, so it ends even when a handler throws.
        final ProfilerScope methodScope = Profiler.methodScopeStart(AuthenticationChangeService.class, "onHandleIntent");
        try {
            final String action = intent.getAction();

            if ("com.amazon.identity.action.ACCOUNT_FOR_PACKAGE_CHANGED".equals(action)) {
                handleCurrentAccountChanged(intent);
            }
            else if ("com.amazon.dcp.sso.action.account.removed".equals(action)) {
                // The callback is read before the handler runs and is sent code 0 with an empty
                // bundle only afterwards. An AuthenticationException jumps past the send, so the
                // caller is not notified.
                final ResultReceiver resultReceiver = intent.getParcelableExtra("com.amazon.mas.client.authentication.PARCELABLE_BINDER_CALLBACK");
                handleAccountDeregistered(intent, true);
                if (resultReceiver != null) {
                    resultReceiver.send(0, Bundle.EMPTY);
                }
            }
            else if ("com.amazon.dcp.sso.action.secondary.account.removed".equals(action)) {
                // Removal of a secondary account passes false and sends no callback.
                handleAccountDeregistered(intent, false);
            }
            else if ("com.amazon.dcp.sso.action.account.added".equals(action) || "com.amazon.dcp.sso.action.secondary.account.added".equals(action)) {
                final ResultReceiver resultReceiver = intent.getParcelableExtra("com.amazon.mas.client.authentication.PARCELABLE_BINDER_CALLBACK");
                handleAccountAdded(intent);
                if (resultReceiver != null) {
                    resultReceiver.send(0, Bundle.EMPTY);
                }
            }
            else if ("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION".equals(action)) {
                handleAuthenticationSuccess(intent);
            }
            else {
                // A null action also ends up here, because equals returns false for null.
                LOG.e("Unknown action. Ignoring.");
            }
        } catch (final AuthenticationException ae) {
            // Only AuthenticationException is caught here; any other exception propagates out of
            // the service.
            LOG.v("Caught exception during auth call, ignoring", ae);
        }
        finally {
            Profiler.scopeEnd(methodScope);
        }
    }

    /**
     * Handles account addition broadcasts, it stores the new-account flag and fetches the account summary
     */
    private void handleAccountAdded(final Intent intent) {
        // The directed id is read from the converted intent, while the new-account flag below is
        // read from the original intent and defaults to false.
        final Intent backwardsCompatibleIntent = MAPBroadcastReceiver.constructBackwardsCompatibleIntent(this, intent);

        final Bundle intentExtras = backwardsCompatibleIntent.getExtras();

        if (intentExtras == null) {
            LOG.d("Received a broadcast with no information.");
        }
        else {
            final String directedId = intentExtras.getString("com.amazon.dcp.sso.extra.account.directed_id");
            if (directedId != null) {
                LOG.d("Recieved account added event from MAP: "+directedId);

                final EncryptedPreferences sharedPref = (EncryptedPreferences) providedSharedPreferences.get();
                final boolean isNewAccount = intent.getExtras().getBoolean("com.amazon.identity.auth.device.accountManager.newaccount", false);

                LOG.d("Recieved account added event from MAP with extra isNewAccount: " + isNewAccount);

                // commit writes the flag synchronously under the same key as the extra, before the
                // summary fetch starts.
                sharedPref.edit().putBoolean("com.amazon.identity.auth.device.accountManager.newaccount", isNewAccount).commit();
                provider.get().getAccountSummary(directedId);
            }
            else {
                LOG.d("Received a account add request for an unknown directed id. Ignoring.");
            }
        }
    }


    /**
     * Handles account change broadcasts, it updates the session with the new directed id
     */
    private void handleCurrentAccountChanged(final Intent intent) {
        // MAP must be initialized before the manager is created. The current account is found
        // through this app's package mapping rather than taken from the intent.
        MAPInit.getInstance(this).initialize();
        final MultipleAccountManager multipleAccountManager = new MultipleAccountManager(this);
        final String currentAccount = multipleAccountManager.getAccountForMapping(
                new MultipleAccountManager.AccountMappingType[] {
                        new MultipleAccountManager.PackageMappingType(this.getPackageName()) });

        if (currentAccount == null) {
            LOG.d("Received a null directed id. Ignoring.");
        }
        else {
            LOG.d("Received account changed event from MAP: "+currentAccount);
            // The session is switched to the new account first. Then its summary is fetched, and
            // listeners are told the new directed id.
            provider.get().updateSessionAccount(currentAccount);
            provider.get().getAccountSummary(currentAccount);

            final Intent accountChangeIntent = new Intent("com.amazon.mas.client.authentication.action.CURRENT_ACCOUNT_CHANGED_ACTION");
            accountChangeIntent.putExtra("com.amazon.mas.client.authentication.key.DIRECTEDID", currentAccount);
            secureBroadcastManager.sendBroadcast(accountChangeIntent);
        }
    }

    /**
     * Handles account deregister broadcasts, it deregisters accounts if applicable
     * @param isPrimaryAccount True if the account that was removed is a primary account
     */
    private void handleAccountDeregistered(final Intent intent, final boolean isPrimaryAccount) {
        final Bundle intentExtras = intent.getExtras();
        if (intentExtras == null) {
            LOG.d("Received a broadcast with no information.");
        }
        else {
            final String directedId = intentExtras.getString("com.amazon.dcp.sso.extra.account.directed_id");
            if (directedId != null) {
                LOG.d("Received account deregistered event from MAP: "+directedId);
                // When the broadcast names the account, it is deregistered directly, with the
                // primary or secondary flag passed through.
                provider.get().deregisterAccount(directedId, isPrimaryAccount);
            }
            else {
                // With no id in the extras, MAP is checked instead. The deregister call runs with
                // a null id only when MAP reports no account, and it is skipped if an account
                // still exists.
                MAPInit.getInstance(this).initialize();
                final MAPAccountManager mapAccountManager = new MAPAccountManager(this);

                if (mapAccountManager.getAccount() == null) {
                    LOG.d("Received a deregistration request for a null directed id and there are no accounts in MAP. Deregistering.");
                    provider.get().deregisterAccount(null, isPrimaryAccount);
                }
                else {
                    LOG.d("Received a deregistration request but there is an account in MAP. Ignoring.");
                }
            }
        }
    }

    /**
     * Bootstraps the account summary for every account registered in MAP that is not yet prepared upon the receipt
     * of an authentication success broadcast
     */
    private void handleAuthenticationSuccess(final Intent intent) {
        //bootstrapping automatic summary fetch on registered accounts
        MAPInit.getInstance(this).initialize();
        // If the set is empty the loop does nothing. Accounts that are already prepared are
        // skipped, so only missing summaries are fetched.
        final MAPAccountManager mapAccountManager = new MAPAccountManager(this);
        final Set<String> accounts = mapAccountManager.getAccounts();
        for (String accountId : accounts) {
            // The try sits inside the loop, so a failure for one account is logged and the
            // remaining accounts are still processed.
            try {
                if (!provider.get().isAccountPrepared(accountId)) {
                    provider.get().getAccountSummary(accountId);
                }
            } catch (AuthenticationException ae) {
                LOG.e("Caught exception during bootstraping of account summary.", ae);
            }
        }
    }
}
