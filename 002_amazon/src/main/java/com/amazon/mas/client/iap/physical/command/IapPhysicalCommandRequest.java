package com.amazon.mas.client.iap.physical.command;

import com.amazon.mas.client.iap.command.IapCommandRequestBase;
import com.amazon.mas.util.StringUtils;

/**
 * Base request for IAP physical commands.
 */
public abstract class IapPhysicalCommandRequest extends IapCommandRequestBase {
    /**
     * deviceId.
     */
    private String deviceId;

    /**
     * @return the device id.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Sets the device id.
     *
     * @param deviceId the device id.
     */
    public IapPhysicalCommandRequest setDeviceId(String deviceId) {
        // Blank ids are refused, so once set the field is never blank. Until it is set, it is
        // null.
        if (StringUtils.isBlank(deviceId)) {
            throw new IllegalArgumentException("deviceId can not be null.");
        }
        this.deviceId = deviceId;
        return this;
    }


    /**
     * @return A string representation of the object's fields.
     */
    @Override
    public String toString() {
        // Appends the device id to the base class's representation.
        return String.format("%s, DeviceId: %s", super.toString(), deviceId);
    }
}
