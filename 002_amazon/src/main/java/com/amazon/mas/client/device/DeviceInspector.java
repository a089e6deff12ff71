/*
 * Exposes device facts as key/value maps, device type codes, and the hardware evaluator behind
 * them.
 */
package com.amazon.mas.client.device;

import com.amazon.mas.client.device.hardware.HardwareEvaluator;

import java.util.Map;

public interface DeviceInspector {

    public Map<String,String> getDeviceInfo();

    public HardwareEvaluator getHardwareEvaluator();

    public String getDeviceType();

    public String getGranularDeviceType();

	public Map<String, String> getSimpleDeviceInfo();
}
