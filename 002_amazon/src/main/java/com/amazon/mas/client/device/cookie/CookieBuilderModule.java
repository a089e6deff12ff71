/*
 * Empty Dagger module whose only effect is pulling DeviceInformationModule's bindings into any
 * graph that uses it.
 */
package com.amazon.mas.client.device.cookie;

import com.amazon.mas.client.device.inject.DeviceInformationModule;

import dagger.Module;

@Module(
        includes = {
                DeviceInformationModule.class
        },
        injects = {
        }
)
public class CookieBuilderModule {

}
