/*
 * Handles a delete request. It reads the ASIN extra and calls updateEntitlementState through
 * makeDsCall to set that entitlement to ARCHIVED. It then broadcasts either a deleteAsinFailure or
 * a deleteAsinComplete intent. Both broadcasts copy all extras of the incoming intent, so
 * listeners get the same ASIN and any other fields the caller sent.
 */
package com.amazon.mas.client.deleteservice.archive;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import javax.inject.Inject;

public class DeleteAsinDelegate extends EntitlementStateDelegate {
	private static final Logger LOG = Logger.getLogger(DeleteAsinDelegate.class);

	@Inject
	public DeleteAsinDelegate(MasDsClient dsClient) {
		super(dsClient);
	}

	public void  handleIntent(final Context context, final Intent intent) {
        LOG.w("Handling intent");
		final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
		// makeDsCall returns false if the JSON arguments cannot be built, if the call throws
		// MasDsException, or if the response is not successful.
		final boolean success =	makeDsCall(asin, AppState.ARCHIVED, "delete");
		if (!success) {
			failDelete(context, intent);
		} else {
			notifyDeleteSuccess(intent, context);
		}
	}

	private void failDelete(final Context context, final Intent intent) {
		LOG.w("Failed to delete ASIN");

		final Intent broadcastIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.deleteAsinFailure");
		broadcastIntent.putExtras(intent);
		context.sendBroadcast(broadcastIntent);
	}

	private void notifyDeleteSuccess(final Intent intent, final Context context) {
	    LOG.w("Deleted ASIN");
	    Intent broadcastIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete");
	    broadcastIntent.putExtras(intent);
	    context.sendBroadcast(broadcastIntent);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	protected Logger getLogger() {
	    return LOG;
	}

}
