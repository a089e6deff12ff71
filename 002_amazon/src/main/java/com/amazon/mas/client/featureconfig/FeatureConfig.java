/*
 * Immutable pair of a feature name and its configuration object, built by FeatureConfigLocator
 * from the stored preference string, or from an empty object when none is stored or it fails to
 * parse.
 */
package com.amazon.mas.client.featureconfig;

import org.json.JSONObject;

/**
 * The configuration of one feature, as the device service last sent it; empty when none was
 * sent.
 */
public class FeatureConfig {

    private final String name;
    private final JSONObject configurationData;

    public FeatureConfig(final String name, final JSONObject configurationData) {
        this.name = name;
        this.configurationData = configurationData;
    }

    public String getName() {
        return name;
    }

    public JSONObject getConfigurationData() {
        return configurationData;
    }
}
