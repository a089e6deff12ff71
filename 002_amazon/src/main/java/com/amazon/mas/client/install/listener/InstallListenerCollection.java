/*
 * Fans each install callback out to a list of listeners, calling them in list order with the same
 * arguments, so several listeners can be handed to code that accepts one.
 */
package com.amazon.mas.client.install.listener;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.Installer;

import java.util.List;

/**
 * Aggregates InstallListeners to allow multiple inner listeners to receive the same broadcast calls.
 */
public class InstallListenerCollection implements Installer.InstallListener {
    private final List<Installer.InstallListener> listeners;

    /**
     * Constructs an InstallListener collection from a list of listeners
     * 
     * @param listeners
     *            The collection of listeners to which to broadcast events
     */
    public InstallListenerCollection(List<Installer.InstallListener> listeners) {
        // The list is stored as given, so later additions or removals by the caller change which
        // listeners are called.
        this.listeners = listeners;
    }

    /**
     * Calls all inner {@link Installer.InstallListener#onStateChange(InstallRequest, InstallState, InstallState)} methods
     */
    @Override
    public void onStateChange(InstallRequest request, InstallState oldState, InstallState newState) {
        // An exception from one listener ends the loop, so listeners after it in the list are not
        // called for that event.
        for (final Installer.InstallListener listener : listeners) {
            listener.onStateChange(request, oldState, newState);
        }
    }

    /**
     * Calls all inner {@link Installer.InstallListener#onResult(InstallRequest, InstallResult)} methods
     */
    @Override
    public void onResult(InstallRequest request, InstallResult result) {
        for (final Installer.InstallListener listener : listeners) {
            listener.onResult(request, result);
        }
    }

}
