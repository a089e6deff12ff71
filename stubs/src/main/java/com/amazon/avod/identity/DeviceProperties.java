// Stand-in for the video app's identity library: the device's properties sent to the services.
package com.amazon.avod.identity;

public class DeviceProperties {
    private volatile String mATVClientVersion;

    public void setATVClientVersion(final String version) {
        mATVClientVersion = version;
    }

    public String getATVClientVersion() {
        return mATVClientVersion;
    }
}
