// Stand-in for the host app-store's command framework (com.amazon.venezia.command): the service that
// hands a calling app's command to the executor registered under its name and answers through the
// caller's callback. Plain in-process version; only the members the part calls.
// The module adapter of CommandModule, written by hand in the style of the generated ones.
package com.amazon.venezia.command.inject;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;

public final class CommandModule$$ModuleAdapter extends ModuleAdapter<CommandModule> {
    private static final String[] INJECTS = { };
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = { };

    public CommandModule$$ModuleAdapter() {
        super(CommandModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES,
                false /*complete*/, true /*library*/);
    }

    @Override public void getBindings(BindingsGroup map, CommandModule module) {
    }

    @Override public CommandModule newModule() {
        return new CommandModule();
    }
}
