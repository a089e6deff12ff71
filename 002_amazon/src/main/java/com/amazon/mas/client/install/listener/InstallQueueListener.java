/*
 * Saves every install callback to InstallQueueProvider, so the queue keeps each request's latest
 * state, result and intent. Each callback writes the new value first and then the request's
 * intent.
 */
package com.amazon.mas.client.install.listener;

import android.content.Context;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

/**
 * Forwards state and result callbacks to the InstallQueueProvider.
 */
public class InstallQueueListener implements Installer.InstallListener {

    private static final Logger LOG = Logger.getLogger("Install", InstallQueueListener.class);

    private final Context context;

    /**
     * Constructs the listener with the given context.
     * 
     * @param context
     *            The current context.
     */
    public InstallQueueListener(Context context) {
        // Keeping the application context avoids holding a shorter-lived activity or service for
        // as long as this listener lives.
        this.context = context.getApplicationContext();
    }
    
    /**
     * Persists a state change to the InstallQueueProvider
     */
    @Override
    public void onStateChange(InstallRequest request, InstallState oldState, InstallState newState) {
        final long requestId = request.getRequestId();
        LOG.v("Persisting state change for " + requestId + " from " + oldState + " to " + newState);
        // Only the new state is stored; the old state is just logged.
        InstallQueueProvider.setState(context, requestId, newState);
        // The intent is rewritten on every change, so the stored copy matches the request's intent
        // as it is at each callback.
        InstallQueueProvider.setIntent(context, requestId, request.getIntent());
    }

    /**
     * Persists the result to the InstallQueueProvider
     */
    @Override
    public void onResult(InstallRequest request, InstallResult result) {
        final long requestId = request.getRequestId();
        LOG.v("Persisting result for " + requestId + " of " + result.getResultCode());
        InstallQueueProvider.setResult(context, request.getRequestId(), result);
        InstallQueueProvider.setIntent(context, requestId, request.getIntent());
    }

}
