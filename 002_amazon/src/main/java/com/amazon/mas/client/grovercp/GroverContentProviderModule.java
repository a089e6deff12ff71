package com.amazon.mas.client.grovercp;

import com.amazon.mas.client.device.inject.DeviceInformationModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;

/**
 * Describes dependencies used in {@link GroverContentProvider}
 */
@Module(injects = {
        GroverContentProvider.class
    },

    includes = {
            MasDsClientModule.class,
            DeviceInformationModule.class,
    },

    complete = true
)
public class GroverContentProviderModule {
}
