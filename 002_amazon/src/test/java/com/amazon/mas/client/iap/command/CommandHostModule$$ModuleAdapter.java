/*
 * Tells the Dagger 1 runtime what CommandHostModule offers: CommandHost as its one
 * members-injection key, no static injections or includes, and no bindings of its own, so
 * CommandHost's executor maps must come from other modules.
 */
package com.amazon.mas.client.iap.command;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

/**
 * Module adapter for CommandHostModule, written by hand in the style of the generated ones.
 */
public final class CommandHostModule$$ModuleAdapter extends ModuleAdapter<CommandHostModule> {
    private static final String[] INJECTS = { "members/com.amazon.mas.client.iap.command.CommandHost", };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public CommandHostModule$$ModuleAdapter() {
        // The flags match the annotation: not overriding, incomplete, library.
        super(CommandHostModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
    }

    @Override public CommandHostModule newModule() {
        return new CommandHostModule();
    }

    @Override public void getBindings(BindingsGroup map, CommandHostModule module) {
    }
}
