package com.amazon.mas.client.iap.command;

import com.amazon.mas.client.iap.physical.command.search.SearchAction;
import com.amazon.venezia.command.CommandExecutor;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Plays the command framework's host: takes the executors the part's modules register, by name.
 */
public class CommandHost {
    @Inject
    Set<Map<String, Provider<CommandExecutor>>> executors;
    /** The search command's own action, for a test past the checks in front of it. */
    @Inject
    SearchAction search;

    public CommandExecutor executor(final String name) {
        for (final Map<String, Provider<CommandExecutor>> named : executors) {
            if (named.containsKey(name)) {
                return named.get(name).get();
            }
        }
        throw new IllegalArgumentException("No executor named " + name);
    }
}
