// Stand-in for the shopping app's platform object: the id this installation gives its device.
package com.amazon.mShop.platform;

import java.util.UUID;

public class AndroidPlatform {
    private static final AndroidPlatform sInstance = new AndroidPlatform();

    private final String mDeviceId = UUID.randomUUID().toString();

    public static AndroidPlatform getInstance() {
        return sInstance;
    }

    public String getDeviceId() {
        return mDeviceId;
    }
}
