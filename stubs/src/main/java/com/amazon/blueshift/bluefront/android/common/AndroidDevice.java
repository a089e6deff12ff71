// Stand-in for the speech service client's description of the sending device.
package com.amazon.blueshift.bluefront.android.common;

import android.content.Context;

public class AndroidDevice {
    private final String mDeviceId;

    AndroidDevice(final String deviceId) {
        mDeviceId = deviceId;
    }

    public static class Builder {
        private String mDeviceId;

        public Builder(final Context context) {
        }

        public Builder deviceId(final String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        public AndroidDevice build() {
            return new AndroidDevice(mDeviceId);
        }
    }
}
