package com.amazon.mas.client.appupdateservice;

import dagger.Module;

/**
 * Lets {@link UpdateService} inject itself; its delegates inject themselves through their
 * constructors.
 */
@Module(injects = UpdateService.class, library = true, complete = false)
public class UpdateServiceModule {
}
