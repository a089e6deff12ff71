// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The device data of this device: each app package has a device type, an id made from the package
// name; no other data is held.
package com.amazon.identity.auth.device.api;

import android.content.Context;

import java.util.Locale;

public final class DeviceDataStore {
    private static final DeviceDataStore INSTANCE = new DeviceDataStore();

    private DeviceDataStore() {
    }

    public static DeviceDataStore getInstance(Context context) {
        return INSTANCE;
    }

    public String getValue(String key) throws DeviceDataStoreException {
        if (key.startsWith("DeviceType.")) {
            return "A" + Integer.toHexString(key.substring("DeviceType.".length()).hashCode()).toUpperCase(Locale.US);
        }
        throw new DeviceDataStoreException("No device data for " + key);
    }
}
