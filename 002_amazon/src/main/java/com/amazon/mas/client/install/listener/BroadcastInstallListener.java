/*
 * Turns installer callbacks into Android broadcasts sent through the InstallService, one for each
 * state change and one for each final result. State changes copy the request's own intent and add
 * the request id, install type and the old and new state names. Results use the intent built by
 * the InstallResult, with a completed or failed action.
 */
package com.amazon.mas.client.install.listener;

import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;
import com.amazon.mas.client.install.service.InstallService;

/**
 * Rebroadcasts important events as standard Android broadcast intent.
 * Developers should register Receivers to listen for these events instead
 * of implementing an InstallListener.
 */
public class BroadcastInstallListener implements Installer.InstallListener {
    private static final Logger LOG = Logger.getLogger("Install", BroadcastInstallListener.class);
    
    /**
     * Typed as InstallService because broadcast is that service's method, not a Context one.
     */
    private final InstallService context;
    
    public BroadcastInstallListener(InstallService context) {
        this.context = context;
    }
    
    /**
     * Broadcasts a state change event 
     */
    @Override
    public void onStateChange(InstallRequest request, InstallState oldState, InstallState newState) {
        final long requestId = request.getRequestId();
        LOG.i("Broadcasting request " + requestId + " state change from " + oldState + " to " + newState);
        LOG.v("context is " + context);
        // Copying leaves the request's stored intent unchanged while the copy gets a new action
        // and extras, and it carries along any extras the request's intent already had.
        final Intent intent = new Intent(request.getIntent());
        intent.setAction("com.amazon.mas.client.install.INSTALL_STATE_CHANGE");
        intent.putExtra("com.amazon.mas.client.install.request_id", request.getRequestId());
        intent.putExtra("com.amazon.mas.client.install.install_type", request.getInstallType().name());
        intent.putExtra("com.amazon.mas.client.install.extra_state_from", oldState.toString());
        intent.putExtra("com.amazon.mas.client.install.extra_state_to", newState.toString());
        context.broadcast(intent, "com.amazon.mas.client.install.INSTALL_STATE_CHANGE");
    }

    /**
     * Broadcasts a result with either the completed or failed system intent
     * action.
     */
    @Override
    public void onResult(InstallRequest request, InstallResult result) {
        final long requestId = request.getRequestId();
        LOG.i("Broadcasting request " + requestId + " result of " + result.getResultCode());
        LOG.v("context is " + context);
        final String action;
        final Intent intent;
        // Result code 1 is the only success value; every other code, including -9000 from the
        // package installer check, goes out as INSTALL_FAILED.
        if (1 == result.getResultCode()) {
            action = "com.amazon.mas.client.install.INSTALL_COMPLETED";
            intent = result.toIntent(action);
        } else {
            action = "com.amazon.mas.client.install.INSTALL_FAILED";
            intent = result.toIntent("com.amazon.mas.client.install.INSTALL_FAILED");
        }
        context.broadcast(intent, action);
    }
}
