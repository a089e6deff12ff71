/*
 * Describes screen orientation as a device property. LAND and PORT report "land" and "port", and
 * each one's others set holds only the opposite value, so a variation tagged with the other
 * orientation scores -1.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public enum DeviceOrientation implements DeviceProperty {
	LAND, PORT;

	@Override
	public String toString() {
		return name().toLowerCase();
	}

	@Override
	public String toPropertyString() {
		return toString();
	}
	
	@Override
	public Set<String> getOthers() {
		if (othersMap == null) {
			othersMap = DevicePropertyUtil.createOthersMap(Arrays.asList(DeviceOrientation.values()));
		}
		return othersMap.get(this);
	}
	
	@Override
	public int isCompatibleWith(String[] variationProperties) {
		return DevicePropertyUtil.isCompatibleWith(this, variationProperties);
	}
	
	private static Map<DeviceProperty, Set<String>> othersMap;
}
