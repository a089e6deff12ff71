/*
 * Reacts to a download having entered the install queue by building a DownloadRemoveRequest from
 * the same intent and starting the service its intent targets, so the download queue entry is
 * removed.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.request.DownloadRemoveRequest;

import javax.inject.Inject;

public class InstallEnqueuedDelegate {

    private static final Logger LOG = Logger.getLogger(InstallEnqueuedDelegate.class);

    @Inject
    public InstallEnqueuedDelegate() {}

    public void handleIntent(Context context, Intent intent) {
        try {
            DownloadRemoveRequest request = DownloadRemoveRequest.fromIntent(intent);
            LOG.i("The download has been added to the install queue and can be removed from the download queue.");
            context.startService(request.toIntent(context));
        } catch (IllegalArgumentException e) {
            LOG.e("Could not create a DownloadRemoveRequest object due to an illegalArgumentException", e);
        }
    }
}
