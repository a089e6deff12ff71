/*
 * Receives install callbacks but records no metrics; it only writes the old and new state, or the
 * result code, to the verbose log.
 */
package com.amazon.mas.client.install.listener;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;

/**
 * Placeholder for install metrics; currently only logs events.
 */
public class MetricsInstallListener implements Installer.InstallListener {
    private static final Logger LOG = Logger.getLogger("Install", MetricsInstallListener.class);
    
    /**
     * Logs the state change event.
     */
    @Override
    public void onStateChange(InstallRequest request, InstallState oldState, InstallState newState) {
        // The request argument is not read, so the log line does not say which request changed.
        LOG.v("TODO METRIC for state change: " + oldState + " to " + newState);
    }

    /**
     * Logs the result.
     */
    @Override
    public void onResult(InstallRequest request, InstallResult result) {
        LOG.v("TODO METRIC for result: " + result.getResultCode());

    }

}
