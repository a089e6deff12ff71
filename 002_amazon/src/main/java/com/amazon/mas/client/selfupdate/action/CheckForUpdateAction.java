/*
 * Answers a "check for update" intent. It calls CheckForUpdateClient directly and broadcasts
 * either update-available with the returned details or no-update, passing the original intent both
 * times. It never reads or changes the stored update state. It finishes by reporting the intent's
 * work as complete to SchedulePeriodicWork.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.ds.CheckForUpdateClient;

import javax.inject.Inject;

/**
 * Processes a "check for update" intent.
 * 
 *
 */
class CheckForUpdateAction implements IntentDelegate {

	private static final Logger LOG = Logger
			.getLogger("SelfUpdate", CheckForUpdateAction.class);

	private final Context context;
	private final CheckForUpdateClient client;
	private final BroadcastManager broadcastManager;

	/**
	 * Constructor. Injected.
	 * @param context
	 * @param client
	 * @param broadcastManager
	 */
	@Inject
	public CheckForUpdateAction(final Context context,
			final CheckForUpdateClient client,
			final BroadcastManager broadcastManager) {
		this.context = context;
		this.client = client;
		this.broadcastManager = broadcastManager;
	}

	/**
	 * @see com.amazon.mas.client.selfupdate.action.IntentDelegate#handle(android.content.Intent)
	 */
	@Override
	public void handle(final Intent intent) {
		LOG.i("Checking for update");
		UpdateDetails details = this.client.call();
		// A null result fails this assertion, which stops handling before any broadcast or
		// completion report.
		Assert.notNull("details", details);
		if (details.updateExists()) {
			this.broadcastManager.broadcastUpdateAvailable(intent, details);
		} else {
			this.broadcastManager.broadcastNoUpdateAvailable(intent);
		}
		// This is reached on both branches, only after the broadcast has been sent.
		SchedulePeriodicWork.workComplete(this.context, intent);
	}

}
