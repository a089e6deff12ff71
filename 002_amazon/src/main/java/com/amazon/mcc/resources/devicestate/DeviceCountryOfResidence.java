/*
 * Lists countries of residence as device properties; the property string is the lower-cased
 * constant name, for example cus for CUS.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public enum DeviceCountryOfResidence implements DeviceProperty {
    CUS,
    CGB,
    CCN,
    CFR,
    CES,
    CDE,
    CIT,
    CJP,
    CCA,
    CIN,
    CBR;

    @Override
    public String toPropertyString() {
        return name().toLowerCase();
    }

    /**
     * Built from all constants on the first getOthers call and reused after that.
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
