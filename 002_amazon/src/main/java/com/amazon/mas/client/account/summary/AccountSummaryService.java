/*
 * Handles one intent action on the IntentService worker thread. It injects its dependencies, asks
 * the account summary provider to register with the held credentials and prepare a summary, and
 * broadcasts the resulting authentication status. Injection happens only for the matching action,
 * so for any other intent the injected fields stay null.
 */
package com.amazon.mas.client.account.summary;

import android.app.IntentService;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AuthenticationException;
import com.amazon.mas.client.authentication.AuthenticationStatus;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import javax.inject.Inject;

public class AccountSummaryService extends IntentService {

	private static final Logger LOG = Logger.getLogger(AccountSummaryService.class);
	
	@Inject
	AccountSummaryProviderImpl provider;
	
	@Inject
	SecureBroadcastManager secureBroadcastManager;
	
	public AccountSummaryService() {
		super("AccountSummaryService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(AccountSummaryService.class, "onHandleIntent");
		if ("com.amazon.mas.client.account.summary.AccountSummaryService.PREPARE_ACCOUNT_SUMMARY"
				.equals(intent.getAction())) {
			// Injection is done per matching intent, and the fields must be set before provider is
			// used below.
			DaggerAndroid.inject(this);
			final Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("com.amazon.mas.client.authentication.action.AUTHENTICATION_RESPONSE_ACTION");
			AuthenticationStatus status;
			try {
				// Passing null leaves the id to the provider, which forwards it unchanged to
				// prepareAccount.
				status = provider.prepareAccountSummary(null);
				broadcastIntent.putExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_RESPONSE_STATUS", status);
			} catch (final AuthenticationException e) {
				// On an AuthenticationException the status becomes NOT_AUTHENTICATED, and the
				// error code and metadata string are attached.
				broadcastIntent.putExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_RESPONSE_STATUS", AuthenticationStatus.NOT_AUTHENTICATED);
				broadcastIntent.putExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_ERROR_CODE", e.getMASClientErrorCode().getCode());
				broadcastIntent.putExtra("com.amazon.mas.client.authentication.key.AUTHENTICATION_ERROR_METADATA", e.getMASClientErrorCode().getMetadata().toString());
			} finally {
				// Sending from finally means a response goes out on success and on
				// AuthenticationException. Any other exception still sends the intent, without a
				// status extra, before propagating.
				secureBroadcastManager.sendBroadcast(broadcastIntent);
			}
		}
		Profiler.scopeEnd(methodScope);
	}

}
