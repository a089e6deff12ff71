/*
 * Two-valued device property whose property string is the lower-cased constant name, for example
 * public for PUBLIC.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public enum DeviceFamily implements DeviceProperty {
    AMAZON,
    PUBLIC;

    @Override
    public String toPropertyString() {
        return name().toLowerCase();
    }

    /**
     * Filled on the first getOthers call and reused after that.
     */
    private static Map<DeviceProperty, Set<String>> othersMap = null;

    @Override
    public Set<String> getOthers() {
        if (othersMap == null) {
            othersMap = DevicePropertyUtil.createOthersMap(Arrays.asList(values()));
        }
        return othersMap.get(this);
    }

    @Override
    public int isCompatibleWith(String[] variationProperties) {
        return DevicePropertyUtil.isCompatibleWith(this, variationProperties);
    }
}
