/*
 * Tracks one request's state and timing and passes changes to its listener. The start time is
 * taken at construction; setResult records the end time, moves to COMPLETE for result code 1 or
 * FAILED for any other code, and only then reports the result, so the listener sees the final
 * state before onResult.
 */
package com.amazon.mas.client.install;

import android.content.pm.PackageInfo;

/**
 * Encapsulates the state of an in-progress installation.
 * 
 */
public class InstallTask {
    private final InstallRequest request;
    private final PackageInfo packageInfo;
    private final Installer.InstallListener listener;
    private final long startTime;
    private InstallState state = InstallState.NOT_STARTED;
    private long endTime;

    public InstallTask(final InstallRequest request, final PackageInfo packageInfo,
            final Installer.InstallListener listener) {
        this.request = request;
        this.packageInfo = packageInfo;
        this.listener = listener;
        this.startTime = System.currentTimeMillis();
    }

    public InstallRequest getRequest() {
        return request;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setState(final InstallState newState) {
        final InstallState oldState = state;
        state = newState;
        // The listener is told on every call, even when the state does not change, and must not be
        // null.
        listener.onStateChange(request, oldState, newState);
    }

    public void setResult(final InstallResult result) {
        endTime = System.currentTimeMillis();
        // Duration is end minus start in wall-clock milliseconds, for example 1250 - 1000 = 250.
        result.setTimingInformation(startTime, endTime, endTime - startTime);
        if (1 == result.getResultCode()) {
            setState(InstallState.COMPLETE);
        } else {
            setState(InstallState.FAILED);
        }
        listener.onResult(request, result);
    }
}
