/*
 * Provides injection for AmazonImageBuilder, includes DeviceInformationModule, and binds
 * ImageFormatPolicy to BasicImageFormatPolicy.
 */
package com.amazon.mas.client.images;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.Module;
import dagger.Provides;

@Module(
        includes = { DeviceInformationModule.class },
        injects  = { AmazonImageBuilder.class },
        complete = true)
public class ImageUtilsModule {

    public ImageUtilsModule() {
    }

    // Swapping this implementation decides whether builders may request the PKMZ format.
    @Provides
    public ImageFormatPolicy provideImageFormatPolicy() {
        return new BasicImageFormatPolicy();
    }

}
