// Stand-in for the maker's device sign-in library (com.amazon.identity.auth.device.api): a plain
// in-process sign-in service that lets the code run; no real accounts or servers.
// The keys of the device data.
package com.amazon.identity.auth.device.api;

public final class DeviceDataKeys {
    private DeviceDataKeys() {
    }

    public static String getDeviceTypeKeyForPackage(String packageName) {
        return "DeviceType." + packageName;
    }
}
