/*
 * Routes each self-update intent by its action string to a delegate taken from an injected map, so
 * supporting a new action means adding a map entry rather than changing this class. Both
 * collaborators are null-checked once at construction, and handleIntent null-checks the intent, so
 * later code relies on all three being present.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.SelfUpdateDependencyException;
import com.amazon.mas.client.selfupdate.SelfUpdateException;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;

import dagger.Lazy;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
public class SelfUpdateController {
	private static final Logger LOG = Logger
			.getLogger("SelfUpdate", SelfUpdateController.class);

	private final Map delegates;
	private final BroadcastManager broadcastManager;

	@Inject
	public SelfUpdateController(
			@Named("selfUpdate.standardMapDelegates") Map delegates,
			BroadcastManager broadcastManager) {
		Assert.notNull("delegates", delegates);
		Assert.notNull("broadcastManager", broadcastManager);
		this.delegates = delegates;
		this.broadcastManager = broadcastManager;
	}

	/**
	 * Passes the intent to the delegate registered for its action. Errors are broadcast;
	 * dependency errors are swallowed, other self-update errors are rethrown.
	 */
	public void handleIntent(Intent intent) {
		Assert.notNull("intent", intent);

		final String actionString = intent.getAction();
		LOG.i("Received action: " + actionString);
		try {
			if (delegates.containsKey(actionString)) {
				// Map values are Lazy wrappers, so a delegate is constructed only when its action
				// first arrives.
				Lazy<IntentDelegate> lazyDelegate = (Lazy<IntentDelegate>) delegates.get(actionString);
				IntentDelegate delegate = lazyDelegate.get();
				delegate.handle(intent);
			} else {
				// An unknown action ends the call here, with no broadcast and no exception.
				LOG.e("Unrecognized action, ignoring");
			}
		} catch (SelfUpdateDependencyException ex) {
			broadcastManager.broadcastError(ex, intent);
			LOG.i("Not bubbling dependency exception");
		} catch (SelfUpdateException ex) {
			broadcastManager.broadcastError(ex, intent);
			LOG.i("Bubbling up exception");
			// The rethrow needs no throws clause, so SelfUpdateException is unchecked; exceptions
			// of any other type skip both catches and propagate without a broadcast.
			throw ex;
		}
	}
}
