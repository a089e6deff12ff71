/*
 * Dagger module that lets DeleteService be injected; it pulls in the bindings of
 * MasDsClientModule.
 */
package com.amazon.mas.client.deleteservice;

import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;

@Module(complete = false, injects = DeleteService.class, includes = MasDsClientModule.class)
public class DeleteServiceModule {
}
