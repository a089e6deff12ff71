/*
 * Contract for a device trait that is matched against resource-variation qualifiers.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Set;

public interface DeviceProperty {
	public String toPropertyString();

	public Set<String> getOthers();

	public int isCompatibleWith(String[] variationProperties);
}
