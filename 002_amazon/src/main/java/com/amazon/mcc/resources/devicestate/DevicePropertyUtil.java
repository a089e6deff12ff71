/*
 * Holds the shared matching logic that every DeviceProperty enum delegates to when it scores
 * resource variations.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DevicePropertyUtil {
	private DevicePropertyUtil() {
	}

	/**
	 * For each value, collects the property strings of every other value. For DeviceOrientation
	 * this gives LAND to {"port"} and PORT to {"land"}.
	 */
	static Map<DeviceProperty, Set<String>> createOthersMap(List<DeviceProperty> values) {
	    Map<DeviceProperty, Set<String>> othersMap = new HashMap<DeviceProperty, Set<String>>();
	    for (DeviceProperty value : values) {
	    	Set<String> others = new HashSet<String>();
	    	for (DeviceProperty otherValue : values) {
	    		if (!otherValue.equals(value)) {
	    			others.add(otherValue.toPropertyString());
	    		}
		    }
		    othersMap.put(value, others);
	    }
	    return othersMap;
	}

	/**
	 * Returns 1 when any entry equals this property's string, otherwise -1 when any entry names a
	 * sibling, otherwise 0. An exact match wins even if a sibling is also listed. Matching is
	 * case-sensitive, and entries must be non-null. Example: HDPI scores {"xhdpi","land"} as -1
	 * and {"land"} as 0.
	 */
	static int isCompatibleWith(DeviceProperty property, String[] variationProperties) {
		// TODO - optimize for HashSets
		String propString = property.toPropertyString();
		for (String vProp : variationProperties) {
			if (vProp.equals(propString)) {
				return 1;
			}
		}
		for (String vProp : variationProperties) {
			if (property.getOthers().contains(vProp)) {
				return -1;
			}
		}
		
		return 0;
	}
}
