/*
 * Records a finished update download. handle builds UpdateDetails from the incoming intent and
 * reads the file path from the "MACS.downloadservice.location" extra. It then sets the stored
 * state to "ready" with that path, which FetchUpdateAction and ApplyUpdateAction later check.
 * Finally it broadcasts that the update is ready, with the details.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import javax.inject.Inject;

/**
 * Processes a "download complete" intent.  These intents come from the download service.
 * 
 *
 */
class DownloadCompleteAction implements IntentDelegate {
	private static final Logger LOG = Logger.getLogger("SelfUpdate", DownloadCompleteAction.class);

	private final UpdateStateManager stateManager;
	private final BroadcastManager broadcastManager;

	/**
	 * Constructor. Injected.
	 * @param stateManager
	 * @param broadcastManager
	 */
	@Inject
	public DownloadCompleteAction(final UpdateStateManager stateManager, final BroadcastManager broadcastManager) {
		this.stateManager = stateManager;
		this.broadcastManager = broadcastManager;
	}

	/**
	 * @see com.amazon.mas.client.selfupdate.action.IntentDelegate#handle(android.content.Intent)
	 */
	@Override
	public void handle(final Intent intent) {
		LOG.i("Handling download complete for update");

		// The details are built before the path is checked, so an intent with no usable path still
		// goes through UpdateDetails construction first.
		final UpdateDetails details = new UpdateDetails(intent);

		final String downloadPath = intent.getStringExtra("MACS.downloadservice.location");
		// Check the downloadPath to see if there is a valid path
		if (TextUtils.isEmpty(downloadPath))
		    throw new IllegalStateException("Download path is empty, update not able to proceed");
		// This is reached only after a non-empty path. An empty or missing path throws
		// IllegalStateException and leaves the stored state as it was.
		this.stateManager.setState("ready");
		this.stateManager.setDownloadPath(downloadPath);

		// The broadcast goes out only after both state writes, so listeners see "ready" with the
		// new path.
		this.broadcastManager.broadcastUpdateReady(intent, details);
	}

}
