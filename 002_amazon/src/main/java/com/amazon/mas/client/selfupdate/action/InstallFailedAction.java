/*
 * Reacts to a failed install in two independent steps. If the intent's package name extra equals
 * this app's own package, a failure metric with the result code is logged first. The result code
 * then decides the update state: an abandoned install keeps it, and any other code, a missing one
 * included, clears it and reports the error; because the metric step comes first, an abandoned
 * install of this app is still logged as a failure.
 */
package com.amazon.mas.client.selfupdate.action;

import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;
import com.amazon.mcc.record.Record;
import com.amazon.mcc.record.RecordBuilder;
import com.amazon.mcc.record.android.DeviceContext;
import com.amazon.mcc.record.android.RecordLogger;

import javax.inject.Inject;

/**
 * Handles a failed installation. A failure metric is recorded when the failed package is this
 * app. An abandoned install leaves the update ready; any other failure adds the version of the
 * pending update to the intent, clears the in-progress update state, broadcasts the error and
 * notifies the install location provider.
 */
class InstallFailedAction implements IntentDelegate {
    private static final Logger LOG = Logger.getLogger("SelfUpdate", InstallFailedAction.class);

    private final UpdateStateManager stateManager;
    private final BroadcastManager broadcastManager;
    private final InstallLocationProvider installLocationProvider;
    private final String packageName;

    @Inject
    public InstallFailedAction(Context context, UpdateStateManager stateManager,
                               BroadcastManager broadcastManager,
                               InstallLocationProvider installLocationProvider) {
        this.stateManager = stateManager;
        this.broadcastManager = broadcastManager;
        this.installLocationProvider = installLocationProvider;
        this.packageName = context.getPackageName();
    }

    @Override
    public void handle(Intent intent) {
		if (isSelfUpdateRelated(intent)) {
			emitUpdateFailure(intent);
		}
		
        LOG.i("Handling install failed for update");
        // A missing result code reads as -1, which takes the error branch and gives the message
        // "installError: -1"; a code of 5 would give "installError: 5".
        final int error = intent.getIntExtra("MACS.install.result.resultCode", -1);
		// -9000 marks an abandoned install
		if (-9000 == error) {
			LOG.i("Install was abandoned, update is still ready");
		} else {
			// The version goes onto the intent before clear() runs, so the broadcast and the
			// install location provider both receive it.
			intent.putExtra(UpdateDetails.EXTRA_VERSION_NAME, stateManager.getVersion());
			stateManager.clear();
			broadcastManager.broadcastError("installError: " + error, intent);
			installLocationProvider.onInstallFailure(intent);
		}
    }

	private boolean isSelfUpdateRelated(Intent intent) {
		String packageName = intent.getStringExtra("MACS.install.result.packageName");
		// Calling equals on the field means a missing extra, which reads as null, gives false
		// rather than throwing.
		return this.packageName.equals(packageName);
	}

	private void emitUpdateFailure(Intent intent) {
		RecordLogger recordLogger = new RecordLogger(new DeviceContext());
		String eventName = "Appstore.Metrics.Self.Upgrade.Failure";
		RecordBuilder recordBuilder = Record.build(eventName, eventName);
		if (intent.hasExtra("MACS.install.result.resultCode")) {
			// The errorMessage attribute is added only when the extra exists, so the 0 default is
			// never what gets recorded.
			recordBuilder = recordBuilder.with("errorMessage",
					Integer.toString(intent.getIntExtra("MACS.install.result.resultCode", 0)));
		}
		recordLogger.record(recordBuilder.create());
	}
}
