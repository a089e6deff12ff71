/*
 * Names the four screen size buckets as lowercase property strings. Sizes are not ranked for
 * matching: for NORMAL, a variation tagged "large" is among its three others and scores -1.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public enum DeviceScreenSize implements DeviceProperty {
	SMALL, NORMAL, LARGE, XLARGE;
	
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
			othersMap = DevicePropertyUtil.createOthersMap(Arrays.asList(DeviceScreenSize.values()));
		}
		return othersMap.get(this);
	}
	
	@Override
	public int isCompatibleWith(String[] variationProperties) {
		return DevicePropertyUtil.isCompatibleWith(this, variationProperties);
	}

	private static Map<DeviceProperty, Set<String>> othersMap;
}
