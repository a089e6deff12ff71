/*
 * Lists the supported device languages as device properties and maps a Locale to one of them. Each
 * constant renders as its lower-cased name for both toString and the property string.
 */
package com.amazon.mcc.resources.devicestate;

import com.amazon.logging.Logger;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The language of the device.
 */
public enum DeviceLanguage implements DeviceProperty {
    EN,
    FR,
    DE,
    ES,
    JA,
    ZH,
    RU,
    IT,
    PT;

    private static final Logger LOG = Logger.getLogger("DynamicResources", DeviceLanguage.class);

    /**
     * Retrieves the DeviceLanguage instance from a Locale. If the
     * language passed in does not match a known language, it logs
     * an error and returns EN.
     */
    public static DeviceLanguage fromLocale(Locale locale) {
        // Compares lower-cased names with the locale's language: Locale.JAPAN's ja matches JA. An
        // unlisted language such as ko logs an error and yields EN.
        for (DeviceLanguage language : DeviceLanguage.values()) {
            if (language.name().toLowerCase().equals(locale.getLanguage().toLowerCase())) {
                return language;
            }
        }

        LOG.e("Locale with invalid language '" + locale.getLanguage() + "' given, defaulting to 'en'");

        return EN;
    }

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }

    @Override
    public String toPropertyString() {
        return this.toString();
    }

    /**
     * Created from all constants on the first getOthers call, then shared by every constant.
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
