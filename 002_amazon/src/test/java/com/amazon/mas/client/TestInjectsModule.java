package com.amazon.mas.client;

import dagger.Module;

/**
 * Lets a test take the objects listed in the adapter's injects from the graph.
 */
@Module(library = true, complete = false)
public class TestInjectsModule {
}
