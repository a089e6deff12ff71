/*
 * Builds the global Configuration from property files. initialize loads a base file and an
 * optional overlay through PropertyLoader and installs a PropertyConfiguration only when none
 * exists, so later calls do nothing even with other file names. initForTest layers test.properties
 * over configuration.properties.
 */
package com.amazon.clouddrive.device.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

public final class PropertyConfiguration extends Configuration {

    /**
     * Builds a configuration from a list of properties; later entries override earlier ones.
     * @param properties list of properties to load
     */
    public PropertyConfiguration(List<Properties> properties){
        // Load all list of properties:
        for (Properties prop : properties){
            // Later lists overwrite equal keys, which is how the overlay overrides the base; keys
            // and values must be Strings.
            for (Map.Entry<Object, Object> entry : prop.entrySet()) {
                mKeyValueMap.put((String)entry.getKey(), (String)entry.getValue());
            }
        }
        // Set defaults.
        this.setDefaults();
    }

    private PropertyConfiguration() {
    }

    public synchronized static void initialize() {
        initialize("configuration.properties", null);
    }

    public static synchronized void initForTest() {
        initialize("configuration.properties", "test.properties");
    }

    public static synchronized void initialize(String basefileName, String overlayFileName) {
        // First initialization wins; there is no way here to reload.
        if (sInstance == null) {
            List<Properties> properties = new ArrayList<Properties>();
            Properties prop = PropertyLoader.loadProperties(basefileName);
            properties.add(prop);
            // A null or empty overlay name loads only the base file.
            if (StringUtils.isNotEmpty(overlayFileName)) {
                prop = PropertyLoader.loadProperties(overlayFileName);
                properties.add(prop);
            }
            sInstance = new PropertyConfiguration(properties);
        }
    }

}
