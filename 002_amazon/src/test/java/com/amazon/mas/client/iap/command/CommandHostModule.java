package com.amazon.mas.client.iap.command;

import dagger.Module;

/**
 * Lets a test inject a CommandHost from the part's graph.
 */
@Module(library = true, complete = false)
public class CommandHostModule {
}
