package com.amazon.mcc.resources.devicestate;

/**
 * Interface for components which provide app store device state information, like language, orientation, etc.
 */
public interface AppstoreDeviceStateProvider {
    /**
     * Returns the current state of the device.
     */
    public AppstoreDeviceState getCurrentDeviceState();
}
