package com.amazon.clouddrive.library.config;

import android.content.Context;

import com.amazon.clouddrive.device.config.Configuration;
import com.amazon.clouddrive.device.config.PropertyConfiguration;
import com.amazon.clouddrive.uploadlibrary.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Android-specific configuration implementation. We use {@link PropertyConfiguration} to provide
 * the actual parsing of our configuration.
 */
public final class AndroidAppConfiguration extends Configuration {

    /**
     * @param applicationContext The Android applicationContext to use when opening the configuration file.
     *
     * @throws NullPointerException if any of the parameters are null.
     * @throws RuntimeException if there is a failure to load the configuration file
     */
    public static synchronized void initialize(final Context applicationContext) {
        // Only the first call loads the file. Later calls keep the existing instance, even if a
        // different context is passed.
        if (sInstance == null) {
            final Properties properties = new Properties();
            try {
                properties.load(applicationContext.getResources().openRawResource(R.raw.cloud_drive_configuration));
            } catch (final IOException exception) {
                // sInstance is still null when this is thrown, so a later call to initialize()
                // tries the load again.
                throw new RuntimeException("Failed to load configuration file!", exception);
            }
            final List<Properties> propertiesList = new ArrayList<Properties>();
            propertiesList.add(properties);
            // The instance is set only after a successful load, so a partly loaded configuration
            // is never published.
            sInstance = new PropertyConfiguration(propertiesList);
        }
    }
}
