/*
 * Lets a caller wait for install results. Each onResult counts the shared latch down, so a latch
 * created with count N releases await after N results, whatever their codes. State changes are
 * ignored.
 */
package com.amazon.mas.client.install.listener;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;

import java.util.concurrent.CountDownLatch;

/**
 * Counts down a given latch every time a result is sent.
 */
public class LatchInstallListener implements Installer.InstallListener {
    private final CountDownLatch latch;

    /**
     * Constructs this listener with a given latch to count down
     * 
     * @param latch
     *            The latch to count down on results
     */
    public LatchInstallListener(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * Does nothing.
     */
    @Override
    public void onStateChange(InstallRequest request, InstallState oldState, InstallState newState) {}

    /**
     * Calls {@link CountDownLatch#countDown()} on the inner latch
     */
    @Override
    public void onResult(InstallRequest request, InstallResult result) {
        // Extra results after the count reaches zero have no effect.
        latch.countDown();
    }

}
