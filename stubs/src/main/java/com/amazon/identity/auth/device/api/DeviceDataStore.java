// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The device data, which holds nothing on this device.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public final class DeviceDataStore {
    private static final DeviceDataStore INSTANCE = new DeviceDataStore();

    private DeviceDataStore() {
    }

    public static DeviceDataStore getInstance(Context context) {
        return INSTANCE;
    }

    public String getValue(String key) throws DeviceDataStoreException {
        throw new DeviceDataStoreException("No device data for " + key);
    }
}
