/*
 * Declares which implementation backs each device-information interface, plus two named integer
 * constants. It pulls in the context, persistence and OpenGL modules through its includes.
 */
package com.amazon.mas.client.device.inject;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.device.BasicDeviceInspector;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.device.hardware.BasicHardwareEvaluator;
import com.amazon.mas.client.device.hardware.HardwareEvaluator;
import com.amazon.mas.client.device.software.BasicSoftwareEvaluator;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.device.software.opengl.OpenGlModule;
import com.amazon.mas.client.util.persistence.PersistenceModule;

import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@dagger.Module(includes = { ContextModule.class, PersistenceModule.class, OpenGlModule.class }, library = true)
public class DeviceInformationModule {
    public DeviceInformationModule() {}

    // @Singleton makes the graph reuse the first inspector it builds. The method only narrows
    // BasicDeviceInspector to its interface.
    @Provides @Singleton DeviceInspector provideInspector(BasicDeviceInspector inspector) {
        return inspector;
    }

    // Unscoped, so every request for SoftwareEvaluator, like the HardwareEvaluator one below, goes
    // back to the Basic class's binding.
    @Provides SoftwareEvaluator provideSoftware(BasicSoftwareEvaluator evaluator) {
        return evaluator;
    }

    @Provides HardwareEvaluator provideHardware(BasicHardwareEvaluator evaluator) {
        return evaluator;
    }

    // Consumers must inject these with the matching @Named qualifier to receive 1 here and 0
    // below.
    @Provides @Named("kiwiCompatibleVersion")
    public int provideKiwiCompatibleVersion() {
        return 1;
    }

    @Provides @Named("banjoCapabilityVersion")
    public int provideBanjoCapabilityVersion() {
        return 0;
    }
}
