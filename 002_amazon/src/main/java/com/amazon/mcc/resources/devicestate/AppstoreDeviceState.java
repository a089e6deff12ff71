/*
 * Holds a snapshot of eight device properties: language, region, marketplace, country of
 * residence, orientation, screen size, screen density and device family. All fields are final.
 * Each property has its own field behind a typed getter, and all eight are also gathered into one
 * read-only list so callers can iterate over them as DeviceProperty values. Equality compares all
 * eight fields in pairs, with a null counting as equal only to a null. hashCode mixes the same
 * fields plus the list.
 */
package com.amazon.mcc.resources.devicestate;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Represents the current configuration of this device.
 */
public class AppstoreDeviceState {
    private final DeviceLanguage language;
    private final DeviceRegion region;
    private final DeviceMarketPlace marketplace;
    private final DeviceCountryOfResidence cor;
    private final DeviceOrientation orientation;
    private final DeviceScreenSize screenSize;
    private final DeviceScreenDensity screenDensity;
    private final DeviceFamily deviceFamily;

    /**
     * List of all properties for efficient access 
     */
    private final List<DeviceProperty> properties;
    
    /**
     * Stores each argument as given; null arguments stay null and also appear as null entries in
     * the properties list.
     */
    public AppstoreDeviceState(
            DeviceLanguage language,
            DeviceRegion region,
            DeviceMarketPlace marketplace,
            DeviceCountryOfResidence cor,
            DeviceOrientation orientation,
            DeviceScreenSize screenSize,
            DeviceScreenDensity screenDensity,
            DeviceFamily deviceFamily) {

        super();
        this.language = language;
        this.region = region;
        this.marketplace = marketplace;
        this.cor = cor;
        this.orientation = orientation;
        this.screenSize = screenSize;
        this.screenDensity = screenDensity;
        this.deviceFamily = deviceFamily;

        // Arrays.asList fixes the list at eight entries in this order: language, region,
        // marketplace, country of residence, orientation, size, density, family. The unmodifiable
        // wrapper blocks add, remove and set, so getProperties can return the same list without
        // copying it.
        this.properties = Collections.unmodifiableList(Arrays.asList(new DeviceProperty[] {language, region,
                marketplace, cor, orientation, screenSize, screenDensity, deviceFamily}));
    }

    public DeviceLanguage getLanguage() {
        return language;
    }

    public DeviceRegion getRegion() {
        return region;
    }

    public DeviceMarketPlace getMarketplace() {
        return marketplace;
    }

    public DeviceCountryOfResidence getCountryOfResidence() {
        return cor;
    }

    public DeviceOrientation getOrientation() {
        return orientation;
    }

    public DeviceScreenSize getScreenSize() {
        return screenSize;
    }

    public DeviceScreenDensity getScreenDensity() {
        return screenDensity;
    }

    public DeviceFamily getFamily() {
        return deviceFamily;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        // instanceof rejects null and also accepts subclasses, so equals(null) returns false.
        if ((obj instanceof AppstoreDeviceState)) {
            AppstoreDeviceState other = (AppstoreDeviceState) obj;
            
            // Each clause is a null-safe comparison: a pair matches when both values are null, or
            // when this side is non-null and equals the other side. For example, two states that
            // differ only in orientation, LAND against PORT, fail the first clause, so the method
            // returns false without checking the rest.
            if (((orientation != null && orientation.equals(other.getOrientation())) 
                    || (orientation == null && other.getOrientation() == null))
                    && ((language != null && language.equals(other.getLanguage())) 
                    || (language == null && other.getLanguage() == null))
                    && ((region != null && region.equals(other.getRegion()))
                    || (region == null && other.getRegion() == null)) 
                    && ((marketplace != null && marketplace.equals(other.getMarketplace()))
                    || (marketplace == null && other.getMarketplace() == null))
                    && ((cor != null && cor.equals(other.getCountryOfResidence()))
                    || (cor == null && other.getCountryOfResidence() == null))
                    && ((screenSize != null && screenSize.equals(other.getScreenSize()))
                    || (screenSize == null && other.getScreenSize() == null))
                    && ((screenDensity != null && screenDensity.equals(other.getScreenDensity()))
                    || (screenDensity == null && other.getScreenDensity() == null))
                    && ((deviceFamily != null && deviceFamily.equals(other.getFamily())) 
                    || (deviceFamily == null && other.getFamily() == null))) {
                result = true;
            }    
        }
        return result;
    }

    @Override
    public String toString() {
        // Writes each field as a label and a value, with the text null for missing fields; the
        // device family is printed under the label deviceType.
        return new StringBuilder().append("{").append("orientation :")
                .append(orientation == null ? "null" : orientation.toString()).append(",").append("language :")
                .append(language == null ? "null" : language.toString()).append(",").append("region :")
                .append(region == null ? "null" : region.toString()).append(",").append("marketplace  :")
                .append(marketplace == null ? "null" : marketplace.toString()).append(",")
                .append("countryOfResidence  :").append(cor == null ? "null" : cor.toString()).append(",")
                .append("screenSize   :").append(screenSize == null ? "null" : screenSize.toString()).append(",")
                .append("screenDensity:").append(screenDensity == null ? "null" : screenDensity.toString()).append(",")
                .append("deviceType     :").append(deviceFamily == null ? "null" : deviceFamily.toString())
                .append("}").toString();
    }

    /**
     * Returns the shared unmodifiable list built in the constructor, so every call gives the same
     * eight entries and none of them can be replaced.
     */
    public Collection<DeviceProperty> getProperties() {
        return properties;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, for each field, multiplies the running result by 31 and adds that
        // field's hash, or 0 for null. The properties list hash is mixed in as well, and it covers
        // the same eight values again.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cor == null) ? 0 : cor.hashCode());
        result = prime * result + ((deviceFamily == null) ? 0 : deviceFamily.hashCode());
        result = prime * result + ((marketplace == null) ? 0 : marketplace.hashCode());
        result = prime * result + ((orientation == null) ? 0 : orientation.hashCode());
        result = prime * result + properties.hashCode();
        result = prime * result + ((screenDensity == null) ? 0 : screenDensity.hashCode());
        result = prime * result + ((screenSize == null) ? 0 : screenSize.hashCode());
        result = prime * result + ((language == null) ? 0 : language.hashCode());
        result = prime * result + ((region != null) ? region.hashCode() : 0);
        return result;
    };
}
