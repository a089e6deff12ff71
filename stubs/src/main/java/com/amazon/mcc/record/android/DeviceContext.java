// Stand-in for the maker's record library (com.amazon.mcc.record.android): the device properties added
// to every record logged, here the device's clock.
package com.amazon.mcc.record.android;

import com.amazon.mcc.record.PropertyMap;

public class DeviceContext {
    public void annotate(PropertyMap record) {
        record.put("device.systemTime", System.currentTimeMillis());
    }
}
