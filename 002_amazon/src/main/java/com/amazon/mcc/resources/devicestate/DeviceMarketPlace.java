/*
 * Maps each supported marketplace to a Locale and a PreferredMarketPlace, and takes part in
 * resource-variation matching through DeviceProperty. Each constant's property string is its
 * lowercased name, such as "mus" for MUS. A static map, filled once when the class loads, turns an
 * EMID back into a constant. The set of sibling strings is built on the first getOthers call and
 * shared by all constants.
 */
package com.amazon.mcc.resources.devicestate;

import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public enum DeviceMarketPlace implements DeviceProperty {
	MUS (Locale.US, PreferredMarketPlace.US),
	MUK (Locale.UK, PreferredMarketPlace.UK),
	MFR (Locale.FRANCE, PreferredMarketPlace.FR),
	MDE (Locale.GERMANY, PreferredMarketPlace.DE),
	MES (new Locale("es", "ES"), PreferredMarketPlace.ES),
	MIT (Locale.ITALY, PreferredMarketPlace.IT),
	MJP (Locale.JAPAN, PreferredMarketPlace.JP),
	MCN (Locale.CHINA, PreferredMarketPlace.CN),
	MCA (Locale.CANADA, PreferredMarketPlace.CA),
	MBR (new Locale("pt", "BR"), PreferredMarketPlace.BR),
	MAU (new Locale("en", "AU"), PreferredMarketPlace.AU),
	MMX (new Locale("es", "MX"), PreferredMarketPlace.MX);

	@Override
	public String toString() {
		return name().toLowerCase();		
	}
	
	@Override
	public String toPropertyString() {
		return toString();
	}

	public Locale toLocale() {
		return locale;
	}
	
	public String toEMID() {
		return marketPlace.getEMID();
	}
	
	private DeviceMarketPlace(Locale locale, PreferredMarketPlace marketPlace) {
		this.locale = locale;
		this.marketPlace = marketPlace;
	}
	
	private final Locale locale;
	private final PreferredMarketPlace marketPlace;
	
	/**
	 * Keyed by the upper-cased EMID. This field must stay declared above the static block, because
	 * static initializers run in textual order and the block fills this map.
	 */
	private static final Map<String, DeviceMarketPlace> EMID_TO_ENUM = new HashMap<String, DeviceMarketPlace>();
	
	static {
		for (DeviceMarketPlace dmp : DeviceMarketPlace.values()) {
			// If two marketplaces shared an EMID, the one declared later would replace the earlier
			// one.
			EMID_TO_ENUM.put(dmp.toEMID().toUpperCase(), dmp);
		}
	}
	
	@Override
	public Set<String> getOthers() {
		if (othersMap == null) {
			othersMap = DevicePropertyUtil.createOthersMap(Arrays.asList(DeviceMarketPlace.values()));
		}
		return othersMap.get(this);
	}
	
	@Override
	public int isCompatibleWith(String[] variationProperties) {
		return DevicePropertyUtil.isCompatibleWith(this, variationProperties);
	}

	public static DeviceMarketPlace fromEMID(String pfm) {
		// Lookup ignores case because both the keys and the argument are upper-cased. An unknown
		// EMID yields null, and a null argument throws.
		return EMID_TO_ENUM.get(pfm.toUpperCase());
	}


	private static Map<DeviceProperty, Set<String>> othersMap;

}
