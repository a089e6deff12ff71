/*
 * Represents the device's country as a property string such as "rus", with R00 as the catch-all
 * for countries that have no constant. fromLocale maps a Locale to a constant by its country code.
 * Matching against variations goes through the shared DevicePropertyUtil logic, and the sibling
 * set is built on first use.
 */
package com.amazon.mcc.resources.devicestate;

import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public enum DeviceRegion implements DeviceProperty {
	
	RUS (new Locale("", "US")),
	RAU (new Locale("", "AU")),
	RES (new Locale("", "ES")),
	RMX (new Locale("", "MX")),
	R00 (new Locale("", ""));

	@Override
	public String toString() {
		return name().toLowerCase();
	}

	@Override
	public String toPropertyString() {
		return toString();
	}

	/**
	 * @param locale The locale to attempt to map to a DeviceRegion
	 * @return The DeviceRegion corresponding to the given Locale, or R00 (unknown region) if a region is unknown / unsupported.
	 */
	public static DeviceRegion fromLocale(Locale locale) {

        for (DeviceRegion region: DeviceRegion.values()) {
            // Drops the leading R and compares the rest, ignoring case, with the locale's country.
            // For example, Locale("en","AU") gives "au" and returns RAU. R00 gives "00", which an
            // empty country never equals, so such locales fall through to the default. A null
            // locale throws.
            if (region.name().substring(1).toLowerCase().equals(locale.getCountry().toLowerCase())) {
                return region;
            }
        }

		DeviceRegion defaultRegion = DeviceRegion.R00; // hedge on unknown region.
        // Logged at debug level with the default in upper case, for example 'R00'.
        LOG.d(
            "Locale with unrecognized / unsupported region '" + locale.getCountry() + "' given, defaulting to '" + 
            defaultRegion.toString().toUpperCase() + "' (unknown)");

        return defaultRegion;
	}
	
	@Override
	public Set<String> getOthers() {
		if (othersMap == null) {
			othersMap = DevicePropertyUtil.createOthersMap(Arrays.asList(DeviceRegion.values()));
		}
		return othersMap.get(this);
	}
	
	@Override
	public int isCompatibleWith(String[] variationProperties) {
		return DevicePropertyUtil.isCompatibleWith(this, variationProperties);
	}
	
	private DeviceRegion(Locale locale) {
		this.locale = locale;
	}
	
	private final Locale locale;
	
	private static Map<DeviceProperty, Set<String>> othersMap;
	
	private static final Logger LOG = Logger.getLogger("DynamicResources", DeviceLanguage.class);
}
