/*
 * Caches one AccountSummary per directed account id in a map guarded by its own monitor, and
 * answers readiness, primary-account and session-account questions from it. Account discovery goes
 * through a MAPAccountManager that initializeMAP creates on first need. Building, registering and
 * cleaning up summaries is delegated to a DeviceServiceSSOAuthenticator, held as the initializer,
 * which is created lazily and given this object. init clears the cache and prepares each account
 * the initializer reports ready, and several query methods call init first if it has not
 * completed. The session account id is cached in a volatile field, filled from MAP on demand and
 * reset to null on deregistration.
 */
package com.amazon.mas.client.account.summary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.AccountInitializer;
import com.amazon.mas.client.authentication.AccountSummaryBuilder;
import com.amazon.mas.client.authentication.AuthenticationStatus;
import com.amazon.mas.client.authentication.metrics.AuthenticationMetricsLogger;
import com.amazon.mas.client.authentication.sso.DeviceServiceSSOAuthenticator;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.dscommon.MasDsBootstrap;
import com.amazon.mas.client.util.persistence.EncryptedPreferences;
import com.amazon.mas.util.SaltedStringHash;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import dagger.Lazy;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public final class AccountSummaryProviderImpl implements AccountSummaryHolder, AccountSummaryProvider {

	private static final Logger LOG = Logger.getLogger(AccountSummaryProviderImpl.class);
	private static final SaltedStringHash SALTED_HASH = new SaltedStringHash();

	/**
	 * Keyed by directed id, and every read and write happens inside synchronized
	 * (accountSummaries). The lock is reentrant, so init can call getAccountSummary while holding
	 * it.
	 */
	private final Map<String, AccountSummary> accountSummaries = new HashMap<String, AccountSummary>();

	private final Context context;

	private final Lazy<AuthenticationMetricsLogger> lazyAuthenticationMetricsLogger;

	@Inject
	@Named("encrypted")
	Provider<SharedPreferences> providedSharedPreferences;

	@Inject
	Provider<DeviceInspector> providedDeviceInspector;

	@Inject
	Lazy<MasDsBootstrap> lazyMasDsBootstrap;

	@Inject
	Lazy<SoftwareEvaluator> lazySoftwareEvaluator;

	/**
	 * Null until initializeMAP runs; init and getSessionAccount create it on demand.
	 */
	private MAPAccountManager mapAccountManager;

	/**
	 * Intermediate storage of user credentials in-memory. They are cleared right after registering
	 * with them.
	 */
	private String username;
	private String password;

	/**
	 * Replaced on each instantiateInitializer call; several methods create it lazily before use.
	 */
	private AccountInitializer initializer;

	/**
	 * Volatile so that a value set by updateSessionAccount or cleared by deregistration is seen by
	 * other threads without taking the map lock.
	 */
	private volatile String currentSessionAccount;

	/**
	 * Set only when init finds at least one account. With no accounts init returns early and this
	 * stays false, so the next method that checks it runs init again.
	 */
	private boolean initInvoked = false;

	@Inject
	public AccountSummaryProviderImpl(final Context context,
			final Lazy<AuthenticationMetricsLogger> lazyAuthenticationMetricsLogger) {
		// Only the arguments are stored here; the injected fields are set after construction, so
		// nothing here may use them.
		final ProfilerScope ctorScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class, "<init>");
		this.context = context;
		this.lazyAuthenticationMetricsLogger = lazyAuthenticationMetricsLogger;
		Profiler.scopeEnd(ctorScope);
	}

	@Override
	public void init(final Context aContext) {
		final ProfilerScope initScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class, "init");
		LOG.d("init() called");
		if (mapAccountManager == null) {
			initializeMAP();
		}

		synchronized (accountSummaries) {
			// Clearing first means a repeated init rebuilds the cache from the accounts MAP
			// currently reports, dropping summaries of accounts no longer listed.
			accountSummaries.clear();
			final ProfilerScope mapAccountScope = Profiler.methodScopeStart(MAPAccountManager.class, "getAccounts");
			final Set<String> accounts = mapAccountManager.getAccounts();
			Profiler.scopeEnd(mapAccountScope);
			if (accounts == null || accounts.size() == 0) {
				//No accounts returned.
				LOG.d("No accounts detected, no Account Summary initialization necessary.");
				return;
			} else {
				// A fresh initializer is built on every init that finds accounts.
				instantiateInitializer();
				//Tries to create any account summaries it knows how to make.
				for (final String directedId : accounts) {
					// Only accounts the initializer reports ready are prepared. getAccountSummary
					// misses the just-cleared cache and goes on to prepareAccount.
					if (initializer.isAccountReady(directedId)) {
						this.getAccountSummary(directedId);
					}
				}
			}
		}
		this.initInvoked = true;
		Profiler.scopeEnd(initScope);
	}

	@Override
	public AccountSummary getAccountSummary(final String aDirectedId) {
		final ProfilerScope accountSummaryScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"getAccountSummary");
		try {
			String directedId = aDirectedId;
			final AccountSummary as;

			if (directedId == null) {
				// A null id means the session account, which may itself be null if MAP has no
				// current account.
				directedId = getSessionAccount();
			}

			synchronized (accountSummaries) {
				as = accountSummaries.get(directedId);
			}

			// A AccountSummary already exists, just return it.
			if (as != null) {
				return as;

			}
			// The lookup lock is released before preparing, so the initializer's work runs outside
			// it. The result is returned but not stored here.
			return prepareAccount(directedId);
		} finally {
			Profiler.scopeEnd(accountSummaryScope);
		}
	}

	@Override
	public AccountSummary getAccountSummary() {
		return this.getAccountSummary(null);
	}

	@Override
	public Collection<AccountSummary> getAccountSummaries() {
		final Map<String, AccountSummary> localCopy;
		synchronized (accountSummaries) {
			// Copies under the lock so the returned collection stays stable while the map changes;
			// it is a snapshot, not a live view.
			localCopy = new HashMap<String, AccountSummary>(accountSummaries);
		}
		return Collections.unmodifiableCollection(localCopy.values());
	}

	@Override
	public AccountSummary getPrimaryAccountSummary() {
		if (!this.initInvoked) {
			this.init(context);
		}
		if (initializer == null) {
			instantiateInitializer();
		}
		synchronized (accountSummaries) {
			// Returns the first cached entry whose id the initializer calls primary, or null when
			// the cache is empty or nothing matches. HashMap order is unspecified, so with several
			// matches any one may win.
			for (final Map.Entry<String, AccountSummary> pairs : accountSummaries.entrySet()) {
				if (initializer.isPrimaryAccount(pairs.getKey())) {
					return pairs.getValue();
				}
			}
			return null;
		}
	}

	@Override
	public AccountSummary getAccountSummaryByCustomerId(final String customerId) {
		if (!this.initInvoked) {
			this.init(context);
		}
		synchronized (accountSummaries) {
			for (final Map.Entry<String, AccountSummary> pairs : accountSummaries.entrySet()) {
				// Compares each stored customer id to the argument with equals and returns the
				// first match, or null if none matches.
				if (pairs.getValue().getAmznCustomerId().equals(customerId)) {
					return pairs.getValue();
				}
			}
			return null;
		}
	}

	AccountSummary prepareAccount(final String aDirectedId) {
		final ProfilerScope prepAccountScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"prepareAccount");
		if (initializer == null) {
			instantiateInitializer();
		}
		// Passes whatever credentials are held at the time; once prepareAccountSummary has run
		// they are null.
		initializer.setCredentials(this.username, this.password);
		final AccountSummary as = initializer.prepareAccount(aDirectedId);
		Profiler.scopeEnd(prepAccountScope);
		return as;
	}

	AuthenticationStatus prepareAccountSummary(final String aDirectedId) {
		final ProfilerScope prepSummScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"prepareAccountSummary");

		if (initializer == null) {
			instantiateInitializer();
		}
		// Credentials are used for one registration and then dropped from memory, so the following
		// prepareAccount call hands the initializer nulls.
		initializer.setCredentials(this.username, this.password);
		initializer.registerWithCredentials();
		this.username = null;
		this.password = null;

		// The id is passed through unchanged, so a null from AccountSummaryService reaches the
		// initializer as null rather than being resolved to the session account. The prepared
		// summary is discarded, and callers get the initializer's status instead.
		prepareAccount(aDirectedId);
		Profiler.scopeEnd(prepSummScope);
		return initializer.getAuthenticationStatus();
	}

	@SuppressWarnings("deprecation")
	@Override
	public String getSessionAccount() {
		final ProfilerScope getSesScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"getSessionAccount");
		// Once set, the cached id is returned without asking MAP again, until updateSessionAccount
		// or deregistration changes it.
		if (this.currentSessionAccount != null) {
			return this.currentSessionAccount;
		} else {
			if (mapAccountManager == null) {
				LOG.e("accountManager is null, didnt we call init?");
				initializeMAP();
			}
			final ProfilerScope getAccntScope = Profiler.methodScopeStart(MAPAccountManager.class, "getAccount");
			this.currentSessionAccount = mapAccountManager.getAccount();
			// Logs a salted hash of the id instead of the raw value.
			LOG.i("Set session account to value " + SALTED_HASH.getSaltedId(this.currentSessionAccount));
			Profiler.scopeEnd(getAccntScope);
			Profiler.scopeEnd(getSesScope);
			return this.currentSessionAccount;
		}
	}

	@Override
	public boolean isAccountPrepared(final String aDirectedId) {
		// passedNull only labels the log line and does not change the result.
		String passedNull;
		String id = aDirectedId;

		if (id == null) {
			passedNull = "null";
			// Unlike isAccountReady, a null id uses only the cached session field, with no init
			// and no MAP lookup. It therefore returns false when no session account is cached.
			id = this.currentSessionAccount;
		} else {
			passedNull = "";
		}
		final String saltedId = SALTED_HASH.getSaltedId(id);
		LOG.i("isAccountPrepared(" + passedNull + ") - using " + saltedId);
		boolean accountPrepared = false;
		if (id != null) {
			synchronized (accountSummaries) {
				accountPrepared = accountSummaries.containsKey(id);
			}
		}
		LOG.i("isAccountPrepared() - using " + saltedId + ", returning " + accountPrepared);
		return accountPrepared;
	}

	@Override
	public boolean isAccountReady(final String aDirectedId) {
		final ProfilerScope isReadyScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"isAccountReady");
		// init may prepare summaries, so readiness is checked only after the cache has been filled
		// once.
		if (!this.initInvoked) {
			this.init(context);
		}
		String directedId = aDirectedId;

		if (directedId == null) {
			directedId = getSessionAccount();
		}

		synchronized (accountSummaries) {
			final boolean ret = accountSummaries.containsKey(directedId);
			Profiler.scopeEnd(isReadyScope);
			return ret;
		}
	}

	@Override
	public boolean isAccountReady() {
		return this.isAccountReady(null);
	}

	@Override
	public void setAccountSummary(final String aDirectedId, final AccountSummary summ) {
		final ProfilerScope setSummScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"setAccountSummary");
		synchronized (accountSummaries) {
			// First writer wins: an existing entry is never overwritten, so replacing a summary
			// requires deregistering it first.
			if (!accountSummaries.containsKey(aDirectedId)) {
				accountSummaries.put(aDirectedId, summ);
			}
		}
		Profiler.scopeEnd(setSummScope);
	}

	void initializeMAP() {
		final ProfilerScope initMAPScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class, "initializeMAP");
		final ProfilerScope initScope = Profiler.scopeStart("MAPInit");
		// MAP is initialized before the account manager is constructed over the same context.
		MAPInit.getInstance(context).initialize();
		Profiler.scopeEnd(initScope);
		mapAccountManager = new MAPAccountManager(context);
		Profiler.scopeEnd(initMAPScope);
	}

	void instantiateInitializer() {
		final ProfilerScope initInitScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"instantiateInitializer");
		SharedPreferences sharedPrefs = providedSharedPreferences.get();
		// The preferences behind the encrypted provider must be an EncryptedPreferences, or this
		// cast throws ClassCastException. The lazy bootstrap is resolved here, the first time an
		// initializer is created.
		initializer = new DeviceServiceSSOAuthenticator(context, this, (EncryptedPreferences) sharedPrefs,
				lazyMasDsBootstrap.get());
		Profiler.scopeEnd(initInitScope);
	}

	public AuthenticationStatus getAuthenticationStatus() {
		final ProfilerScope getAuthScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class,
				"getAuthenticationStatus");
		if (initializer == null) {
			instantiateInitializer();
		}
		Profiler.scopeEnd(getAuthScope);
		return initializer.getAuthenticationStatus();
	}

	@Override
	public AccountSummary deregisterAccount(final String accnt) {
		LOG.d("deregisterAccount is called for directedID: " + accnt);
		AccountSummary s;
		synchronized (accountSummaries) {
			s = accountSummaries.get(accnt);
		}

		// Deregistering by id alone treats the account as primary. If no summary is cached,
		// cleanup and the broadcast still run and null is returned.
		return deregisterAccount(accnt, s, true);
	}

	@Override
	public void deregisterAccount(final String accnt, final boolean isPrimary) {
		LOG.d("deregisterAccount is called for directedID: " + accnt);
		AccountSummary s;
		synchronized (accountSummaries) {
			s = accountSummaries.get(accnt);
		}

		deregisterAccount(accnt, s, isPrimary);
	}

	@Override
	public AccountSummary deregisterAccount(final AccountSummary s) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class, "deregisterAccount(AccountSummary s)");
		try {
			// s must not be null, since its directed id is read here.
			final String accnt = s.getDirectedId();
			return deregisterAccount(accnt, s, true);
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	private AccountSummary deregisterAccount(final String directedId, final AccountSummary s, final boolean isPrimary) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(AccountSummaryProviderImpl.class, "deregisterAccount");
		LOG.w("deregisterAccount() called!");

		AccountSummaryBuilder.AccountSummaryImpl parcelableAccountSummary = null;

		// Copy the summary so it can be sent along with the deregistration broadcast.
		if (s != null) {
			// Every field is copied into a builder-made summary, so the broadcast carries a
			// parcelable snapshot that outlives removal from the cache.
			parcelableAccountSummary = new AccountSummaryBuilder()
					.withAmznCustomerId(s.getAmznCustomerId())
					.withCountryOfResidence(s.getCountryOfResidence())
					.withDeviceDescriptorId(s.getDeviceDescriptorId())
					.withDeviceId(s.getDeviceId())
					.withDeviceKey(s.getDeviceKey())
					.withDeviceToken(s.getDeviceToken())
					.withDeviceTokenExpiration(s.getDeviceTokenExpiration())
					.withFirstName(s.getFirstName())
					.withLastName(s.getLastName())
					.withPreferredMarketplace(s.getPreferredMarketplace())
					.withIdentityTokenXMainCookie(s.getIdentityTokenXMain())
					.build();
			parcelableAccountSummary.setDirectedId(s.getDirectedId());
		}

		//Inform the initializer to conduct any of its own cleanup procedures.
		synchronized (accountSummaries) {
			if (initializer == null) {
				instantiateInitializer();
			}
			// Clearing the session account makes the next getSessionAccount call ask MAP again.
			this.currentSessionAccount = null;
			LOG.i("Set session account to explicit null");
			// Cleanup runs before removal, while the summary is still in the cache.
			initializer.deregistrationCleanUp(context, directedId, isPrimary);
			accountSummaries.remove(directedId);
			//Send deregistration broadcast
			final Intent intent = new Intent("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION");
			if (parcelableAccountSummary != null) {
				intent.putExtra("com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_SUMMARY",
						parcelableAccountSummary);
			}
			intent.putExtra("com.amazon.mas.client.authentication.key.DIRECTEDID", directedId);
			intent.putExtra("com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_IS_PRIMARY", isPrimary);
			// Limiting the intent to this package and requiring the package-specific permission
			// restricts who can receive the deregistered account data.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent,
					"com.amazon.mas.client.authentication.permission.DEREGISTRATION_BROADCAST_PERMISSION-"
					+ context.getPackageName());
			LOG.d("Sent Deregistration Broadcast.");
		}
		Profiler.scopeEnd(methodScope);
		return parcelableAccountSummary;
	}

	@Override
	public boolean isPrimaryAccount(final String aDirectedId) {
		if (!this.initInvoked) {
			this.init(context);
		}
		String accountId = aDirectedId;
		if (accountId == null) {
			accountId = this.getSessionAccount();
		}

		synchronized (accountSummaries) {
			// Only cached accounts can be primary; an unknown id yields false without consulting
			// the initializer.
			final boolean accountExists = accountSummaries.get(accountId) != null;

			final boolean isPrimaryAccount;
			if (accountExists) {
				if (initializer == null) {
					instantiateInitializer();
				}
				isPrimaryAccount = initializer.isPrimaryAccount(accountId);
			} else {
				isPrimaryAccount = false;
			}

			return isPrimaryAccount;
		}
	}

	@Override
	public void updateSessionAccount(final String directedId) {
		// Passing null forces the next getSessionAccount call to fetch the id from MAP.
		this.currentSessionAccount = directedId;
		LOG.i("updateSessionAccount - set session account to " + SALTED_HASH.getSaltedId(directedId));
	}

	@Override
	public boolean isAuthenticationAlmostComplete() {
		boolean isAlmostComplete = false;
		AuthenticationStatus authStatus = this.getAuthenticationStatus();

		// True only when MAP reports a session account but the initializer's status is not yet
		// completed. In that case listeners inside this process get ACCOUNT_DISCOVERED through the
		// local broadcast manager.
		if (authStatus != AuthenticationStatus.AUTHENTICATION_COMPLETED && this.getSessionAccount() != null) {
			isAlmostComplete = true;
			//Notify individual activities that the session account exists, but that the authentication
			//flow is not yet completed.
			final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			final Intent intent = new Intent("com.amazon.mas.client.authentication.ACCOUNT_DISCOVERED");
			localBroadcastManager.sendBroadcast(intent);
		}
		return isAlmostComplete;
	}

}
