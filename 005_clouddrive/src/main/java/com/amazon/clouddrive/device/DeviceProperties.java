package com.amazon.clouddrive.device;

/**
 * Provides access to device properties.
 */
public interface DeviceProperties {

    /**
     * Returns the device id, also known as the "device serial number".
     */
    public String getDeviceId();

    /**
     * Returns the device type id, also known as the "device type".
     */
    public String getDeviceTypeId();

    /**
     * Returns the chip set value.
     */
    public String getChipSet();

    /**
     * Returns the firmware version.
     */
    public String getFirmwareVersion();

    /**
     * Returns the instruction set value.
     */
    public String getInstructionSet();

    /**
     * Returns the manufacturer value.
     */
    public String getManufacturer();

    /**
     * Returns the hardware model (for example; Kindle Fire touch).
     */
    public String getModel();

    /**
     * Returns the operating system version.
     */
    public String getOSVersion();

    /**
     * Returns the OS flavor (for example; Android).
     */
    public String getOSFlavor();

    /**
     * Returns the connection type (for example; Ethernet, WIFI, 3G).
     */
    public String getConnectionType();

    /**
     * Returns the IP address.
     */
    public String getIPAddress();

    /**
     * Returns the run-time carrier (for example; AT&T).
     */
    public String getCarrier();

    /**
     * Returns the run-time ISP (for example; Comcast).
     */
    public String getIsp();

}
