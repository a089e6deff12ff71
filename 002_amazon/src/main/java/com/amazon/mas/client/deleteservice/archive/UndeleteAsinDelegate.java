/*
 * Handles an undelete request. It reads the ASIN extra and asks through makeDsCall for the
 * entitlement to become AVAILABLE. On failure it broadcasts undeleteAsinFailure. On success it
 * broadcasts undeleteAsinComplete and also starts DeleteService with that same action, which
 * DeleteService routes to UndeleteResponseDelegate. Every outgoing intent copies all extras of the
 * incoming one.
 */
package com.amazon.mas.client.deleteservice.archive;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.deleteservice.DeleteService;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import javax.inject.Inject;

public class UndeleteAsinDelegate extends EntitlementStateDelegate {
    private static final Logger LOG = Logger.getLogger(UndeleteAsinDelegate.class);

    @Inject
    public UndeleteAsinDelegate(MasDsClient dsClient) {
        super(dsClient);
    }

    public void handleIntent(final Context context, final Intent intent) {

        LOG.i("handing intent");

        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        // makeDsCall returns false on a JSON build error, a MasDsException or an unsuccessful
        // response, and any of these takes the failure branch.
        final boolean success = makeDsCall(asin, AppState.AVAILABLE, "undelete");
        if (!success) {
            failUndelete(context, intent);
        } else {
            notifyUndeleteSuccess(intent, context);
            // The success broadcast is sent first and the service start second; a failure never
            // starts the service.
            startPostUndeleteTask(intent, context);
        }
    }

    private void failUndelete(final Context context, final Intent intent) {
        LOG.i("Failed to undelete ASIN");

        final Intent broadcastIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinFailure");
        broadcastIntent.putExtras(intent);
        LOG.i("Sending broadcast with action " + broadcastIntent.getAction());

        context.sendBroadcast(broadcastIntent);
    }

    private void notifyUndeleteSuccess(final Intent intent, final Context context) {
        LOG.i("Undeleted ASIN");
        final Intent broadcastIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete");
        broadcastIntent.putExtras(intent);
        LOG.i("Sending broadcast with action " + broadcastIntent.getAction());
        context.sendBroadcast(broadcastIntent);

    }

    private void startPostUndeleteTask(final Intent intent, final Context context) {
        final Intent serviceIntent = new Intent("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete");
        serviceIntent.putExtras(intent);
        // setClass makes the intent explicit to DeleteService, whose onHandleIntent matches this
        // action and clears it before handing the intent off.
        serviceIntent.setClass(context, DeleteService.class);
        LOG.i("start DeleteService to proceed to UndeleteResponseDelegate");
        context.startService(serviceIntent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Logger getLogger() {
        return LOG;
    }
}
