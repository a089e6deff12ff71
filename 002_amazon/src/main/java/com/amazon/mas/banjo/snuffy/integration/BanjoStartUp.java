/*
 * Runnable that logs a start message, then builds a new BanjoFeature and performs its one-time
 * Banjo flag sync.
 */
package com.amazon.mas.banjo.snuffy.integration;

import com.amazon.logging.Logger;

public class BanjoStartUp implements Runnable {
    private static final Logger LOG = Logger.getLogger(BanjoStartUp.class);

    @Override
    public void run() {
        LOG.i("Starting MASBanjoSnuffyIntegration");
        BanjoFeature banjoFeature = new BanjoFeature();
        banjoFeature.startUpBanjoFeatures();
    }
}
