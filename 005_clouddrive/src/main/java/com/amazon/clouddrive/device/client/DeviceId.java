/*
 * Holds a device's type and serial number as a mutable pair: both fields can be replaced through
 * setters after construction, and toString prints both by field name, with null shown as "null".
 */
package com.amazon.clouddrive.device.client;

public class DeviceId {
    private String mDeviceType;
    private String mDeviceSerialNumber;

    public DeviceId(String deviceType, String deviceSerialNumber) {
        this.mDeviceType = deviceType;
        this.mDeviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public String getDeviceSerialNumber() {
        return mDeviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.mDeviceSerialNumber = deviceSerialNumber;
    }

    @Override
    public String toString() {
        return "DeviceId [mDeviceType=" + mDeviceType + ", mDeviceSerialNumber=" + mDeviceSerialNumber + "]";
    }
}
