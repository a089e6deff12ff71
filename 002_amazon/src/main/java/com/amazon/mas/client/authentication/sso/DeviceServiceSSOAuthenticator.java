/*
 * Prepares a signed-in account for the client. It finds a MAP account or waits for one, upgrades
 * or cleans up data left by an older pre-MAP registration, fetches tokens through a per-account
 * TokenFetcher and publishes the resulting AccountSummary. prepareAccount drives the flow: it
 * claims a process-wide status through checkSSOStatus, which blocks while another caller holds
 * AUTHENTICATION_IN_PROGRESS, and releases it through updateInProgressSSOStatus or resetStatus.
 * When no account or no COR/PFM data is known, it broadcasts INSUFFICIENT_INFORMATION and blocks
 * on an AccountReceiver until a reply broadcast arrives. setCredentials must come before
 * registerWithCredentials, which uses the stored credentials and then clears them.
 */
package com.amazon.mas.client.authentication.sso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPCallbackErrorException;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.AccountInitializer;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryHolder;
import com.amazon.mas.client.authentication.AuthUtils;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.authentication.AuthenticationPolicyProvider;
import com.amazon.mas.client.authentication.AuthenticationStatus;
import com.amazon.mas.client.authentication.InferredCorPfm;
import com.amazon.mas.client.authentication.mapr5sso.MAPR5SSOErrorHandler;
import com.amazon.mas.client.authentication.portal.AuthPortalClient;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.common.exception.MASClientErrorCode;
import com.amazon.mas.client.dscommon.MasDsBootstrap;
import com.amazon.mas.client.dscommon.signature.SignatureBuilder;
import com.amazon.mas.client.dscommon.signature.SignatureBuilderException;
import com.amazon.mas.client.http.WebHttpClient;
import com.amazon.mas.client.http.WebHttpException;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.mas.util.StringUtils;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceServiceSSOAuthenticator implements AccountInitializer {
    private static final Logger LOG = Logger
            .getLogger(DeviceServiceSSOAuthenticator.class);

    @Inject
    Lazy<AuthPortalClient> authPortalClient;
    @Inject
    @Named("nonAuthenticated")
    Lazy<WebHttpClient> webHttpClient;
    @Inject
    AuthenticationPolicyProvider authenticationPolicyProvider;
    @Inject
    Lazy<SecureBroadcastManager> secureBroadcastManager;
    @Inject InferredCorPfm inferredCorPfm;
    @Inject TokenFetcher.Factory tokenFetcherFactory;

    private final MAPAccountManager accountManager;
    private final AccountSummaryHolder accountSummaryHolder;

    /**
     * Caches one TokenFetcher per account, so a fetcher's summary and token state survive between
     * prepareAccount calls. Entries are created on first use by getTokenFetcher and removed only
     * by deregistrationCleanUp.
     */
    private final Map<String, TokenFetcher> tokenFetchers = new HashMap<String, TokenFetcher>();

    /**
     * Holds a value only between setCredentials and the next registerWithCredentials, whose
     * finally block nulls both credential fields whether registration succeeds or fails.
     */
    private String username;

    private String password;

    private final Context context;
    private final EncryptedPreferences encryptedSharedPreferences;
    private final MasDsBootstrap masDsBootstrap;

    /**
     * If SSO is in progress on a separate thread, this flag will be synchronously set.
     */
    private static final Object LOCK = new Object();
    /**
     * The wait/notify handshake on LOCK guards this field. checkSSOStatus claims it by setting
     * AUTHENTICATION_IN_PROGRESS, and updateInProgressSSOStatus moves it out of that state.
     * getAuthenticationStatus reads it outside LOCK.
     */
    private static AuthenticationStatus ssoStatus = AuthenticationStatus.STATUS_UNKNOWN;

    /**
     * Creates an instance.
     * @param context         The application context.
     * @param aMasDsBootstrap For MAP upgrade
     */
    public DeviceServiceSSOAuthenticator(Context context,
            AccountSummaryHolder accountSummaryHolder,
            EncryptedPreferences aEncryptedSharedPreferences,
            MasDsBootstrap aMasDsBootstrap) {
        ProfilerScope methodScope = Profiler.methodScopeStart(
                DeviceServiceSSOAuthenticator.class, "<init>");
        // The account manager is built here from the given context rather than injected, so each
        // instance has its own manager.
        this.accountManager = new MAPAccountManager(context);
        this.accountSummaryHolder = accountSummaryHolder;
        this.context = context;
        this.encryptedSharedPreferences = aEncryptedSharedPreferences;
        this.masDsBootstrap = aMasDsBootstrap;
        // Injection runs last, after the final fields are set. The injected fields stay null until
        // this call returns, so nothing earlier in the constructor may use them.
        DaggerAndroid.inject(this);
        Profiler.scopeEnd(methodScope);
    }

    @Override
    public AccountSummary prepareAccount(String account)
    {
    	// A null argument means the current session account is used. Under a single-account
    	// policy, a named account is accepted only when it equals the session account; for
    	// example, asking for B while A is the session account throws
    	// MultipleAccountsNotSupported.
    	String targetAccount;
    	ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "prepareAccount");
    	if (account == null) {
            targetAccount = getSessionAccount();
        } else {
        	targetAccount = account;
			if (!authenticationPolicyProvider.isMultipleAccountSupported()
					&& !account.equals(getSessionAccount())) {
					throw new AuthenticationException(
						"Only one Account Summary can be bootstraped. We cannot specify an account that is different than the current session account.",

						new MASClientErrorCode("Authentication.errorCode.MultipleAccountsNotSupported"));
	        }
         }

        // Inference is requested only when the policy requires it, no inference has been done yet
        // and no ECID is stored for the account. The call blocks until an inference status change
        // broadcast arrives.
        if (authenticationPolicyProvider.requireCorPfmInference() && isCorPfmInferenceRequired(targetAccount)) {
            sendInferenceRequiredBroadcastAndWaitForResponse();
        }

        // No account known yet: try a MAP upgrade first
		if (targetAccount == null) {
			if (isMAPUpgrade()) {
				try {
				    // Setting the status to DISABLED before the upgrade means the upgraded account
				    // fails the NOT_DONE check in isCorPfmInferenceRequired, so later calls do not
				    // ask for inference again.
				    if (authenticationPolicyProvider.requireCorPfmInference()) {
	                    // Disable COR/PFM inference for the upgraded account
	                    inferredCorPfm.setInferenceResults(
	                            null,
	                            null,
	                            null,
	                            null,
	                            InferredCorPfm.InferenceStatus.DISABLED);
				    }
					targetAccount = performMAPUpgrade();
				} catch (AuthenticationException ex) {
					// An upgrade failure is logged and swallowed. targetAccount stays null, so the
					// flow falls through to asking the user for an account.
					LOG.e("failure during MAP upgrade path", ex);
				}
			}

			// MAP upgrade failed or not needed, ask the user to select an account
			if(targetAccount == null) {
				// Blocks until MAP holds an account, then records that account as the session
				// account so later lookups see it.
				targetAccount = sendInsufficientInfoBroadcastAndWaitForResponse();
				accountSummaryHolder.updateSessionAccount(targetAccount);
			}
		}

		// Claims the shared status before any token work. If another thread is in the middle of
		// authenticating, this waits until that thread moves the status out of
		// AUTHENTICATION_IN_PROGRESS.
		checkSSOStatus();

		// Reuses the cached fetcher for this account, or creates one on first use.
		final TokenFetcher fetcher = getTokenFetcher(targetAccount);

        boolean newFetch = false;
        // A ready account, meaning it is registered with MAP and registered with the app store,
        // needs a fetch only when its fetcher holds no summary yet. Otherwise the cached summary
        // is reused without a new fetch.
        if (isAccountReady(targetAccount)) {
            // An account has already been registered, but if we have no Account Summary then tokens
            // will be fetched to create one.
            if (fetcher.getAccountSummary() == null) {
                fetcher.fetchAllTokens();
            }
        } else {

            // Pre MAP-device clean up
            if (isPreMAPCleanUpNeeded()) {
                if (authenticationPolicyProvider.requireCorPfmInference()) {
                    // Disable COR/PFM inference for the upgraded account
                    inferredCorPfm.setInferenceResults(
                            null,
                            null,
                            null,
                            null,
                            InferredCorPfm.InferenceStatus.DISABLED);
                }
                performPreMapCleanup();
            }

            // Fetch all tokens
            boolean success = fetcher.fetchAllTokens();
            // A successful fetch is marked as new, which later triggers the success broadcast.
            // Completing the status here lets waiting threads proceed.
            if (success) {
                newFetch = true;
                updateInProgressSSOStatus(AuthenticationStatus.AUTHENTICATION_COMPLETED);
            } else {
                LOG.e("Could not get tokens, not setting account summary.");
                // On failure the status is released as NOT_AUTHENTICATED before the exception is
                // thrown, so threads waiting in checkSSOStatus are woken.
                updateInProgressSSOStatus(AuthenticationStatus.NOT_AUTHENTICATED);
                AuthenticationException ex = fetcher.getAuthenticationException();
                // handle access_denied cases
                if ("Authentication.errorCode.deviceService.accessDenied".equals(ex.getMASClientErrorCode().getCode())){
                	deregistrationCleanUp(context, targetAccount, true);
                }

				Profiler.scopeEnd(methodScope);
				throw ex;
            }
        }
        // Completes the claim for the already-ready branch. After a fresh fetch the status is no
        // longer in progress, so this call changes nothing on that path.
        updateInProgressSSOStatus(AuthenticationStatus.AUTHENTICATION_COMPLETED);

        final AccountSummary accountSummary = fetcher.getAccountSummary();
        // A fetch that yields no summary is reported as an unknown SSO error. By this point the
        // status has already been set to COMPLETED.
        if (accountSummary == null) {
            throw new AuthenticationException(new MASClientErrorCode("Authentication.errorCode.unknownSSOError"));
        }
        // Stores the summary for the account. The broadcast below goes out only after a new fetch
        // and carries the customer id and directed id, so repeat calls for a ready account send
        // nothing.
        accountSummaryHolder.setAccountSummary(targetAccount, accountSummary);
        // Send out an authentication success broadcast after a new fetch
        if(newFetch) {
            Intent intent = new Intent("com.amazon.mas.client.authentication.action.AUTHENTICATION_SUCCESS_ACTION");
            intent.putExtra("com.amazon.mas.client.authentication.key.AUTHENTICATED_CUSTOMERID", accountSummary.getAmznCustomerId());
            intent.putExtra("com.amazon.mas.client.authentication.key.DIRECTEDID", accountSummary.getDirectedId());
            secureBroadcastManager.get().sendBroadcast(intent);
        }
		Profiler.scopeEnd(methodScope);

		return accountSummary;
    }

    @Override
    public void registerWithCredentials() {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "registerWithCredentials");
		// Two kinds of failure reach the same handler: a result bundle that contains an error
		// code, and a MAPCallbackErrorException that carries an error bundle. Interruption and
		// execution failures instead become an AuthenticationException with the amznErrorType
		// code.
		MAPR5SSOErrorHandler errorHandler = new MAPR5SSOErrorHandler();
		try {
			Bundle regData = new Bundle();
			// Uses the credentials stored by setCredentials. If setCredentials was never called,
			// both values are null here.
			regData.putString("authAccount", username);
			regData.putString("password", password);
			MAPFuture<Bundle> registerFuture = accountManager.registerAccount(
					RegistrationType.WITH_LOGIN_CREDENTIALS, regData, null);
			Bundle result = registerFuture.get();
			if (result.containsKey("com.amazon.dcp.sso.ErrorCode")) {
				errorHandler.handleError(result);
			} else {
				LOG.d(String.format("Registering user %s was a success!", username));
			}
		} catch (MAPCallbackErrorException e) {
			LOG.e("MAPCallbackErrorException: " + e.getMessage());
			errorHandler.handleError(e.getErrorBundle());
		} catch (InterruptedException e) {
			LOG.e("InterruptedException: " + e.getMessage());
			throw new AuthenticationException(
					new MASClientErrorCode("Authentication.errorCode.deviceService.amznErrorType"));
		} catch (ExecutionException e) {
			LOG.e("ExecutionException: " + e.getMessage());
			throw new AuthenticationException(
					new MASClientErrorCode("Authentication.errorCode.deviceService.amznErrorType"));
		} finally {
			// Clear credentials from member variables
			username = null;
			password = null;
		}
		Profiler.scopeEnd(methodScope);
	}

    /**
     * Both conditions must hold: the inference status is still NOT_DONE, since any other status
     * skips inference, and no ECID is stored for the account in the encrypted preferences.
     */
    private boolean isCorPfmInferenceRequired(String account) {
        return inferredCorPfm.getInferenceStatus() == InferredCorPfm.InferenceStatus.NOT_DONE
                && TextUtils.isEmpty(AuthUtils.getEcidFromSharedPrefs(
                encryptedSharedPreferences, account, true));
    }

	/**
	 * The primary flag is fixed when the fetcher is created, so a later change of primary account
	 * does not update a fetcher that is already cached.
	 */
	private TokenFetcher getTokenFetcher(String account) {
		TokenFetcher fetcher = tokenFetchers.get(account);
        if (fetcher == null) {
            final boolean isPrimary = isPrimaryAccount(account);
            fetcher = tokenFetcherFactory.create(account, isPrimary);
            tokenFetchers.put(account, fetcher);
        }
		return fetcher;
	}

	/**
     * Upgrades a pre-MAP device to MAP.
     * @return  The upgraded directed Id, null if no account.
     */
    private synchronized String performMAPUpgrade() {
        // An upgrade is attempted only when MAP has no account yet. If MAP already has one, that
        // account is returned unchanged.
        String directedId = getSessionAccount();
		if (TextUtils.isEmpty(directedId)) {
			// Read the pre-MAP account summary stored locally
			AccountSummary accountSummary = AuthUtils.getAccountSummaryFromSharedPreferences(
					encryptedSharedPreferences, context, null, true);
			// The order matters. The access token is obtained with the old device credentials,
			// then the old registration is removed, then MAP is registered with that token. Only
			// after registration succeeds is the old summary deleted, because a registration
			// failure throws before that step.
			if (accountSummary != null) {// This is an upgrade case
				LOG.i("performing upgrade to MAP proceedure.");

				// Get the access_token with a call to the portal
				AuthPortalClient portalClient = authPortalClient.get();

				String accessToken = portalClient.getAccessToken(
						accountSummary.getDeviceToken(),
						accountSummary.getDeviceKey(),
						accountSummary.getPreferredMarketplace()
				);

				// Deregister from the old device service before bootstrapping MAP
				deregisterPreMapAccount(accountSummary);

				// Register with MAP using the access_token
				registerWithAccessToken(accessToken);
				LOG.d("Successfully bootstrapped MAP during upgrade.");

				// Remove the old account summary from shared preferences
				AuthUtils.removeAccountSummaryFromSharedPrefs(encryptedSharedPreferences, null, true);
				// Re-reads the account MAP now holds and makes it the session account. The method
				// returns the empty or null session value unchanged when no pre-MAP summary is
				// stored.
				directedId = getSessionAccount();
				accountSummaryHolder.updateSessionAccount(directedId);
            }
        }
        return directedId;
    }

    private void deregisterPreMapAccount(AccountSummary accountSummary) {
        // Builds a JSON description of the request for WebHttpClient: method, endpoint, body and
        // headers, including a digest header signed with the old device key.
        JSONObject request = new JSONObject();
        try {
            // First the deregistration call itself
            request.put("method", "POST");
            request.put("endpoint",
                    masDsBootstrap.getBaseUri() + "/deregisterDevice");
            request.put("body", new JSONObject());

            JSONObject headers = new JSONObject();
            headers.put("User-Agent", ApplicationHelper.getUserAgentHeaderValue(context));
            headers.put("X-ADP-Authentication-Token", accountSummary.getDeviceToken());
            headers.put("x-venezia-cor", accountSummary.getCountryOfResidence());
            headers.put("x-venezia-pfm", accountSummary.getPreferredMarketplace());
            // The signature reads the method, endpoint and body back from the request object, so
            // it covers the same values that will be sent, plus the current time.
            String signature =
                    new SignatureBuilder().withPrivateKey(accountSummary.getDeviceKey())
                            .withDeviceToken(accountSummary.getDeviceToken())
                            .withHttpVerb(request
                                    .getString("method"))
                            .withURI(
                                    URI.create(request
                                            .getString("endpoint")))
                            .withBody(
                                    request
                                            .getString("body"))
                            .withCurrentTime()
                            .createSignature();
            headers.put("X-ADP-Request-Digest", signature);

            request.put("headers", headers);

            final WebHttpClient webHttpClient = this.webHttpClient.get();
            // Throws WebHttpException if the call fails
            webHttpClient.invoke(request);
        } catch (JSONException e) {
            // Every failure is only logged. Callers continue with the upgrade or cleanup even if
            // the old registration was not removed.
            LOG.e("Unexpected JSON excpetion while building deregistration request during upgrade to MAP. ", e);
        } catch (SignatureBuilderException e) {
            LOG.e("Unexpected Signature Exception during upgrade to MAP.", e);
        } catch (WebHttpException e) {
            LOG.e("Deregistration call failed during upgrade to MAP");
        }
    }

    /**
     * Used when MAP is already registered but pre-MAP data remains. Unlike performMAPUpgrade, it
     * registers nothing; it only deregisters the old device and removes the old summary. Both
     * methods are synchronized on the instance, so they never run at the same time on one
     * authenticator.
     */
    private synchronized void performPreMapCleanup(){
        AccountSummary accountSummary = AuthUtils
                .getAccountSummaryFromSharedPreferences(
                        encryptedSharedPreferences, context, null, true);
        if (accountSummary != null) {// This is an upgrade case
            LOG.d("Upgrading to MAP. Performing cleanups first");

            // Deregister from the old device service
            deregisterPreMapAccount(accountSummary);


            // Remove the old account summary from shared preferences
            AuthUtils
                    .removeAccountSummaryFromSharedPrefs(encryptedSharedPreferences,
                            null, true);
        }
    }

	private void registerWithAccessToken(String accessToken) {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "registerWithAccessToken");
		Bundle registration = new Bundle ();
		registration.putString("com.amazon.dcp.sso.AddAccount.options.AccessToken", accessToken);
		MAPFuture<Bundle> future = accountManager.registerAccount(
				RegistrationType.FROM_ACCESS_TOKEN, registration, null);
	    // Waits for registration to finish. Every failure becomes an AuthenticationException with
	    // the MAPUpgradeException code, and the logged error code is -1 when the error bundle has
	    // none.
	    try {
            future.get();
        } catch (MAPCallbackErrorException e) {
            int errorCode = e.getErrorBundle().getInt("com.amazon.dcp.sso.ErrorCode", -1);
            String errorMsg = e.getErrorBundle().getString("com.amazon.dcp.sso.ErrorMessage");

            LOG.e("Error registering account . \n"
                    + "Error code: " + errorCode +"\n"
                    + "Error Message: " + errorMsg);

            throw new AuthenticationException(e.getMessage(), new MASClientErrorCode("Authentication.errorCode.MAPUpgradeException"));
        } catch (InterruptedException e) {
            LOG.e("Interrupted exception while bootstrapping MAP during upgrade.", e);
            throw new AuthenticationException(e.getMessage(), new MASClientErrorCode("Authentication.errorCode.MAPUpgradeException"));
        } catch (ExecutionException e) {
            LOG.e("Execution exception while bootstrapping MAP during upgrade", e);
            throw new AuthenticationException(e.getMessage(), new MASClientErrorCode("Authentication.errorCode.MAPUpgradeException"));
        } finally {
            Profiler.scopeEnd(methodScope);
        }
	}

	@Override
	public void setCredentials(String aUserName, String aPassword) {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "setCredentials");
        // The credentials stay in plain fields until the next registerWithCredentials clears them.
        username = aUserName;
		password = aPassword;
        Profiler.scopeEnd(methodScope);
	}

    /**
     * sends out a broadcast
     *
     * "com.amazon.mas.client.authentication.INSUFFICIENT_INFORMATION"
     * and
     *
     * wait for added account broadcast [authenticating user]
     * "com.amazon.dcp.sso.action.account.added"
     */
    String sendInsufficientInfoBroadcastAndWaitForResponse() {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "sendInsufficientInfoBroadcastAndWait");
		String targetAccount;
		secureBroadcastManager.get().sendBroadcast(new Intent("com.amazon.mas.client.authentication.INSUFFICIENT_INFORMATION"));
		// Loops until MAP reports an account. Each pass registers a fresh receiver, because its
		// latch opens only once, for both the permission-restricted account-added broadcast and
		// the local ACCOUNT_DISCOVERED broadcast. Either broadcast ends the wait, and if no
		// account exists afterwards the loop waits again.
		while (true) {
			final AccountReceiver receiver = new AccountReceiver();
			final IntentFilter intentFilter = new IntentFilter(
					"com.amazon.dcp.sso.action.account.added");
			context.registerReceiver(receiver, intentFilter,
					"com.amazon.dcp.sso.permission.account.changed", null);
			LocalBroadcastManager.getInstance(context).registerReceiver(
					receiver,
					new IntentFilter(
							"com.amazon.mas.client.authentication.ACCOUNT_DISCOVERED"));
			try {
				receiver.await();
			} catch (InterruptedException ex) {
				LOG.e("InterruptedException waiting for account add broadcast", ex);
				throw new AuthenticationException("InterruptedException while waiting for account add broadcast",
						new MASClientErrorCode("Authentication.errorCode.insufficientInfoInterrupted"));
			} finally {
				// Both registrations are removed on every pass, including when the wait is
				// interrupted.
				context.unregisterReceiver(receiver);
				LocalBroadcastManager.getInstance(context).unregisterReceiver(
						receiver);
			}
			targetAccount = accountManager.getAccount();
			if (targetAccount != null) {
				break;
			}
		}
        Profiler.scopeEnd(methodScope);
        return targetAccount;
	}

	private void sendInferenceRequiredBroadcastAndWaitForResponse() {
	    ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "sendInferenceRequiredBroadcastAndWait");
	    final Intent intent = new Intent("com.amazon.mas.client.authentication.INSUFFICIENT_INFORMATION");
	    intent.putExtra("com.amazon.mas.client.authentication.key.COR_PFM_REQUIRED", true);
	    secureBroadcastManager.get().sendBroadcast(intent);
	    // Unlike the account wait, this waits only once. Any status change broadcast releases it,
	    // and the inference result itself is not checked here.
	    final AccountReceiver receiver = new AccountReceiver();
	    final IntentFilter intentFilter = new IntentFilter(
	            "com.amazon.mas.client.authentication.COR_PFM_INFERENCE_STATUS_CHANGE");
	    secureBroadcastManager.get().registerReceiver(receiver, intentFilter);
	    try {
            receiver.await();
        } catch (InterruptedException ex) {
            LOG.e("InterruptedException waiting for account add broadcast", ex);
            throw new AuthenticationException("InterruptedException while waiting for COR/PFM inference status change",
                    new MASClientErrorCode("Authentication.errorCode.insufficientInfoInterrupted"));
        } finally {
            secureBroadcastManager.get().unregisterReceiver(receiver);
        }
	    Profiler.scopeEnd(methodScope);
	}

    String getSessionAccount() {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "getSessionAccount");
        final String account = accountManager.getAccount();
        Profiler.scopeEnd(methodScope);
		return account;
	}

    void checkSSOStatus() {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "checkSSOStatus");
        synchronized (LOCK) {
            // Interrupts are only logged and the wait continues, so this returns only after the
            // status leaves AUTHENTICATION_IN_PROGRESS. It then claims the status for the caller.
            while (ssoStatus == AuthenticationStatus.AUTHENTICATION_IN_PROGRESS) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    LOG.e("InterruptedException while waiting for SSO notification", e);
                }
            }
            ssoStatus = AuthenticationStatus.AUTHENTICATION_IN_PROGRESS;
        }
        Profiler.scopeEnd(methodScope);
    }

    void updateInProgressSSOStatus(final AuthenticationStatus updatedSSOStatus) {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "updateInProgressSSOStatus");
        synchronized (LOCK) {
            // Only an in-progress status is replaced, so a second call after completion does
            // nothing. notifyAll wakes every waiter, and each one rechecks the status in its loop.
            if (ssoStatus == AuthenticationStatus.AUTHENTICATION_IN_PROGRESS) {
                ssoStatus = updatedSSOStatus;
                LOCK.notifyAll();
            }
        }
        Profiler.scopeEnd(methodScope);
    }

    @Override
    public AuthenticationStatus getAuthenticationStatus() {
        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "getAuthenticationStatus");
        Profiler.scopeEnd(methodScope);
		return ssoStatus;
	}

    @Override
    public void deregistrationCleanUp(Context context, String account,
            boolean clearAccount) {

        ProfilerScope methodScope = Profiler.methodScopeStart(DeviceServiceSSOAuthenticator.class, "deregistrationCleanUp");

        AuthUtils.removeAccountSummaryFromSharedPrefs(
                encryptedSharedPreferences,
                account,
                clearAccount);

        // Clears any stored inference results only when the policy uses inference, so the next
        // prepareAccount can request inference again.
        if (authenticationPolicyProvider.requireCorPfmInference()) {
            inferredCorPfm.clearResults();
        }

        // Deregister the device from MAP if the policy asks for it
        try {
            // MAP deregistration happens only when the policy asks for it, and its failures are
            // only logged, so the local cleanup below still runs.
            if (authenticationPolicyProvider.deregisterDevice()) {
                final MAPFuture<Bundle> future = accountManager.deregisterDevice(null);
                future.get();
                LOG.d("deregistrationCleanUp() finished MAP deregister");
            }
        } catch (MAPCallbackErrorException e) {
            LOG.e("deregistrationCleanUp() MAP deregister failed", e);
        } catch (InterruptedException e) {
            LOG.e("deregistrationCleanUp() MAP deregister failed ", e);
        } catch (ExecutionException e) {
            LOG.e("deregistrationCleanUp() MAP deregister failed: ", e);
        }

        // Dropping the cached fetcher makes the next prepareAccount for this account build a new
        // one.
        tokenFetchers.remove(account);
        resetStatus();
        Profiler.scopeEnd(methodScope);
    }

    private void resetStatus(){
        synchronized (LOCK) {
            // Sets NOT_AUTHENTICATED whatever the current state is, unlike
            // updateInProgressSSOStatus. This releases any in-progress claim and wakes all
            // waiters.
            ssoStatus = AuthenticationStatus.NOT_AUTHENTICATED;
            LOCK.notifyAll();
        }
    }

    /**
     * This function checks that an account has actually been registered
     * and that an app store token has been obtained.
     * @param account the directed id of the account
     * @return true if the account is registered and has an app store token
     */
    @Override
    public boolean isAccountReady(String account) {
        boolean isReady = false;
        if (account != null) {
            ProfilerScope accountRegisteredScope = Profiler.methodScopeStart(MAPAccountManager.class, "isAccountRegistered");
            // MAP registration is checked first, so a fetcher is created and cached only for a
            // registered account. A null account returns false without any lookup.
            boolean isRegistered = accountManager.isAccountRegistered(account);
            Profiler.scopeEnd(accountRegisteredScope);
            LOG.d("isAccountRegistered: " + isRegistered);
            if(isRegistered) {
                final TokenFetcher tokenFetcher = getTokenFetcher(account);
                if (tokenFetcher.isAppstoreRegistered()) {
                    isReady = true;
                }
            }
        }
        return isReady;
    }

    /*
     * True when it appears that this is an upgrade to MAP, false otherwise
     */
    public boolean isMAPUpgrade(){
        ProfilerScope methodScope = Profiler.methodScopeStart(MAPAccountManager.class, "isMAPUpgrade");
        ProfilerScope mapScope = Profiler.scopeStart("isMAPUpgrade-isDeviceRegistered()");
        boolean isDeviceRegistered = accountManager.isDeviceRegistered();
        Profiler.scopeEnd(mapScope);

        // An upgrade means MAP has no device registration yet but an old device token is still
        // stored. For example, a stored token on an unregistered device returns true, while a
        // registered device always returns false here.
        if(!isDeviceRegistered){
            String oldDeviceToken =  AuthUtils.getDeviceTokenFromSharedPrefs(encryptedSharedPreferences, null, true);
            if(!StringUtils.isEmpty(oldDeviceToken)){
                Profiler.scopeEnd(methodScope);
                return true;
            }
        }
        Profiler.scopeEnd(methodScope);
        return false;
    }

    boolean isPreMAPCleanUpNeeded() {
        ProfilerScope methodScope = Profiler.methodScopeStart(MAPAccountManager.class, "isPreMAPCleanUpNeeded");
        ProfilerScope mapScope = Profiler.scopeStart("isPreMAPCleanUpNeeded-isDeviceRegistered()");
        boolean isDeviceRegistered = accountManager.isDeviceRegistered();
        Profiler.scopeEnd(mapScope);

        // This is the reverse case: MAP is registered, yet an old device token remains and the
        // stored flag says app store registration was not done.
        if (isDeviceRegistered) {
            String oldDeviceToken = AuthUtils
                    .getDeviceTokenFromSharedPrefs(encryptedSharedPreferences, null, true);
            final boolean isAppstoreRegistered = AuthUtils.getIsAppstoreRegistered(encryptedSharedPreferences, null, true);
            if (!isAppstoreRegistered && !StringUtils.isEmpty(oldDeviceToken)) {
                Profiler.scopeEnd(methodScope);
                return true;
            }
        }
        Profiler.scopeEnd(methodScope);
        return false;
    }

    @Override
    public boolean isPrimaryAccount(String account) {
        ProfilerScope mapScope = Profiler.methodScopeStart(MAPAccountManager.class,
                "getPrimaryAccount");
        final String primaryAccount;
        // Under a multiple-account policy the MAP primary account is compared; otherwise the
        // single current account is. The account argument must not be null, because equals is
        // called on it.
        if (authenticationPolicyProvider.isMultipleAccountSupported()) {
            primaryAccount = accountManager.getPrimaryAccount();
        } else {
            primaryAccount = accountManager.getAccount();
        }
        Profiler.scopeEnd(mapScope);
        return account.equals(primaryAccount);
    }

    static final class AccountReceiver extends BroadcastReceiver {
        /**
         * The latch has a count of one. The first onReceive releases await, and later broadcasts
         * have no further effect, so each receiver serves exactly one wait.
         */
        private final CountDownLatch resultLatch;

        AccountReceiver() {
            ProfilerScope methodScope = Profiler.methodScopeStart(AccountReceiver.class, "<init>");
            this.resultLatch = new CountDownLatch(1);
            Profiler.scopeEnd(methodScope);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ProfilerScope methodScope = Profiler.methodScopeStart(AccountReceiver.class, "onReceive");
            resultLatch.countDown();
            Profiler.scopeEnd(methodScope);
        }

        /**
         * awaits the arrival of the result.
         *
         * @throws InterruptedException if interrupted while waiting
         */
        public void await() throws InterruptedException {
            this.resultLatch.await();
        }
    }

}
