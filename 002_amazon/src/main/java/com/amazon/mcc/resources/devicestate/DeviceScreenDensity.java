/*
 * Names the screen density buckets as property strings such as "hdpi". Compatibility is exact: for
 * HDPI, a variation tagged "xhdpi" is one of its others and scores -1, not a near match.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public enum DeviceScreenDensity implements DeviceProperty {
	LDPI, MDPI, HDPI, XHDPI, XXHDPI, NODPI, TVDPI;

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
			othersMap = DevicePropertyUtil.createOthersMap(Arrays.asList(DeviceScreenDensity.values()));
		}
		return othersMap.get(this);
	}
	
	@Override
	public int isCompatibleWith(String[] variationProperties) {
		return DevicePropertyUtil.isCompatibleWith(this, variationProperties);
	}
	
	private static Map<DeviceProperty, Set<String>> othersMap;
}
