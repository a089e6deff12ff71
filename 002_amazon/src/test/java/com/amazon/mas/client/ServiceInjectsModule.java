package com.amazon.mas.client;

import dagger.Module;

/**
 * Lets the tests take the objects listed in the adapter's injects from the graph.
 */
@Module(library = true, complete = false)
public class ServiceInjectsModule {
}
