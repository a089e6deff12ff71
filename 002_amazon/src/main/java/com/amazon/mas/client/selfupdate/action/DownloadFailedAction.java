/*
 * Handles a failed update download. It takes the error text from the
 * "MACS.downloadservice.downloadError" extra, clears all stored update state so the next fetch
 * downloads again, and broadcasts that error with the original intent.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import javax.inject.Inject;

/**
 * Processes a "download failed" intent.
 * 
 *
 */
class DownloadFailedAction implements IntentDelegate {

	private static final Logger LOG = Logger
			.getLogger("SelfUpdate", DownloadFailedAction.class);

	private final UpdateStateManager stateManager;
	private final BroadcastManager broadcastManager;

	/**
	 * Constructor. Injected.
	 * @param stateManager
	 * @param broadcastManager
	 */
	@Inject
	public DownloadFailedAction(final UpdateStateManager stateManager,
			final BroadcastManager broadcastManager) {
		this.stateManager = stateManager;
		this.broadcastManager = broadcastManager;
	}

	/**
	 * @see com.amazon.mas.client.selfupdate.action.IntentDelegate#handle(android.content.Intent)
	 */
	@Override
	public void handle(final Intent intent) {
		LOG.i("Handling download failed for update");
		// getStringExtra returns null when the extra is absent, and that null is passed on
		// unchanged as the error.
		final String error = intent.getStringExtra("MACS.downloadservice.downloadError");
		// The state is cleared before the broadcast, so listeners reacting to the error see no
		// leftover version or path.
		this.stateManager.clear();
		this.broadcastManager.broadcastError(error, intent);
	}

}
