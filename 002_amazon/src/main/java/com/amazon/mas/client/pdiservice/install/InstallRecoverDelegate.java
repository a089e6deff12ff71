/*
 * Empties the install queue and reschedules everything it held. dequeueAll returns all queued
 * requests, each one is set back to NOT_STARTED by its request id, and then a single
 * InstallService start picks them all up. The intent passed in is not read.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.install.service.InstallService;

import java.util.List;

import javax.inject.Inject;

/**
 * On start-up, picks up the installs an earlier run left unfinished: those it had begun are set
 * back to not started, and the install service is asked to process every pending one.
 */
public class InstallRecoverDelegate {
    private static final Logger LOG = Logger.getLogger(InstallRecoverDelegate.class);

    @Inject
    public InstallRecoverDelegate() {
    }

    public void handleIntent(final Context context, final Intent intent) {
        final List<InstallRequest> pending = InstallQueueProvider.dequeueAll(context);
        // When nothing is queued, the method returns early and the install service is not started.
        if (pending.isEmpty()) {
            LOG.i("No unfinished installs to recover");
            return;
        }
        for (final InstallRequest request : pending) {
            // The states are reset before the service is started, so they are already NOT_STARTED
            // whenever the service reads them.
            InstallQueueProvider.setState(context, request.getRequestId(), InstallState.NOT_STARTED);
        }
        LOG.i("Recovering " + pending.size() + " unfinished installs");
        // One service start covers every recovered request.
        context.startService(new Intent(context, InstallService.class));
    }
}
