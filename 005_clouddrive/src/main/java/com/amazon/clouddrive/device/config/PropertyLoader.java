/*
 * Reads a named properties file off the class path into a new Properties object, failing with an
 * unchecked exception when the file is missing or unreadable.
 */
package com.amazon.clouddrive.device.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a properties file from the class path.
 */
public class PropertyLoader {

    public static Properties loadProperties(String fileName) {
        Properties properties = new Properties();
        // Looked up through the class loader, so the name is taken from the class path root and
        // takes no leading slash.
        InputStream in = PropertyLoader.class.getClassLoader().getResourceAsStream(fileName);
        if (in == null) {
            throw new RuntimeException("Properties file not found: " + fileName);
        }
        try {
            properties.load(in);
        } catch (IOException e) {
            throw new RuntimeException("Failed to load properties file: " + fileName, e);
        } finally {
            // A failure to close is ignored, so the loaded properties are still returned.
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        return properties;
    }
}
