package com.amazon.mas.client.pdiservice.install.location;

import dagger.Module;

/**
 * Brings in {@link InstallLocationProvider}, which injects itself through its constructor.
 */
@Module(library = true, complete = false)
public class InstallLocationModule {
}
