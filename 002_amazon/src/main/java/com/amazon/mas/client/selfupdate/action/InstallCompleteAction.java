package com.amazon.mas.client.selfupdate.action;

import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.pdiservice.install.location.InstallLocationProvider;
import com.amazon.mas.client.selfupdate.UpdateDetails;
import com.amazon.mas.client.selfupdate.broadcast.BroadcastManager;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import javax.inject.Inject;

/**
 * Handles a successful installation: adds the version of the pending update to the intent,
 * clears the in-progress update state, broadcasts that the update was applied and notifies
 * the install location provider.
 */
class InstallCompleteAction implements IntentDelegate {
    /**
     * Log tag "SelfUpdate" is shared by every self-update action, so their entries group together.
     */
    private static final Logger LOG = Logger.getLogger("SelfUpdate", InstallCompleteAction.class);

    private final UpdateStateManager stateManager;
    private final BroadcastManager broadcastManager;
    private final InstallLocationProvider installLocationProvider;

    @Inject
    public InstallCompleteAction(UpdateStateManager stateManager, BroadcastManager broadcastManager,
                                 InstallLocationProvider installLocationProvider) {
        this.stateManager = stateManager;
        this.broadcastManager = broadcastManager;
        this.installLocationProvider = installLocationProvider;
    }

    @Override
    public void handle(Intent intent) {
    	LOG.i("Handling install completed for update");
        // The version must be read before clear() resets the stored state. The broadcast and the
        // install location provider then find it in the intent's extras.
        intent.putExtra(UpdateDetails.EXTRA_VERSION_NAME, stateManager.getVersion());
        // Cleared before broadcasting, so a listener that queries the state manager finds no
        // in-progress update.
        stateManager.clear();
        broadcastManager.broadcastUpdateApplied(intent);
        installLocationProvider.onInstallSuccess(intent);
    }
}
